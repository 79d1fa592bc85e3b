/*
 * Hand-written schema that reads and writes a QueryParameterSearchStudent field by field, mapping
 * eleven field names to the numbers 1 through 11. A single instance, built in the static block,
 * holds the name-to-number map. getFieldName and getFieldNumber translate between names and
 * numbers, mergeFrom reads numbered fields from an Input until it gets 0, and writeTo emits all
 * eleven fields in number order to an Output. The numbers in MAP, getFieldName, mergeFrom and
 * writeTo must stay in step; changing one alone breaks round trips.
 */
package com.teltano.loochadroid.model.server.proxy;

import com.teltano.loochadroid.model.server.QueryParameterSearchStudent;
import com.teltano.loochadroid.outerspace.Input;
import com.teltano.loochadroid.outerspace.Output;
import com.teltano.loochadroid.outerspace.Schema;

import java.io.IOException;
import java.util.HashMap;

public class QueryParameterSchemaSearchStudent implements Schema<QueryParameterSearchStudent> {

    /**
     * Private, so the only instance is the one the static block makes; it must fill MAP because
     * that final field has no other assignment.
     */
    private QueryParameterSchemaSearchStudent(){
    	
    	MAP = new HashMap<String, Integer>();
    	MAP.put("name", 1);
    	MAP.put("province_id", 2);
    	MAP.put("city_id", 3);
    	MAP.put("group_id", 4);
    	MAP.put("depart_id", 5);
    	MAP.put("year", 6);
    	MAP.put("gender", 7);
    	MAP.put("birth_province_id", 8);
    	MAP.put("birth_city_id", 9);
    	MAP.put("type", 10);
    	MAP.put("schoolId", 11);
	}
    

    /**
     * Static initializers run in text order, so this null assignment comes before the block;
     * placed after it, it would wipe out the instance the block creates.
     */
    private static QueryParameterSchemaSearchStudent instance = null;

    static {
    	if (instance==null)
    		instance = new QueryParameterSchemaSearchStudent();
    }
    
    /**
     * Returns the instance built during class initialization, which is set by the time any caller
     * can reach this method.
     */
    public static QueryParameterSchemaSearchStudent getInstance() {
    	return instance;
    }

    public String getFieldName(int number) {
        switch (number) {
            case 1: return "name";
            case 2: return "province_id";
            case 3: return "city_id";
            case 4: return "group_id";
            case 5: return "depart_id";
            case 6: return "year";
            case 7: return "gender";
            case 8: return "birth_province_id";
            case 9: return "birth_city_id";
            case 10: return "type";
            case 11: return "schoolId";
            // Numbers outside 1 to 11 have no name.
            default: return null;
        }
    }

    final HashMap<String,Integer> MAP;
    
    /**
     * Looks the name up in MAP; an unmapped or null name gives 0, the same value mergeFrom treats
     * as the end of input.
     */
    public int getFieldNumber(String name) {
        final Integer number = MAP.get(name);
        return number == null ? 0 : number.intValue();
    }
    
    @Override
    public boolean isInitialized(QueryParameterSearchStudent message) {
        // No field is required, so every message counts as complete.
        return true;
    }
    
    @Override
    public void mergeFrom(Input input, QueryParameterSearchStudent message) throws IOException {
        // Each pass reads the next field number, stores the value in the matching field and loops;
        // for example, the sequence 2, 6, 0 sets province_id as a 64-bit integer, then year as a
        // 32-bit integer, then returns.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
            switch (number) {
                case 0:
                    return;
                case 1:
                    message.name = input.readString();
                    break;
                case 2:
                    message.province_id = input.readInt64();
                    break;
                case 3:
                    message.city_id = input.readInt64();
                    break;
                case 4:
                    message.group_id = input.readInt64();
                    break;
                case 5:
                    message.depart_id = input.readInt64();
                    break;
                case 6:
                    message.year = input.readInt32();
                    break;
                case 7:
                    message.gender = input.readInt32();
                    break;
                case 8:
                    message.birth_province_id = input.readInt64();
                    break;
                case 9:
                    message.birth_city_id = input.readInt64();
                    break;
                case 10:
                    message.type = input.readInt32();
                    break;
                case 11:
                    message.schoolId = input.readInt64();
                    break;
                default:
                    // Numbers with no case go back to the input together with this schema, and the
                    // message is left unchanged for them.
                    input.handleUnknownField(number, this);
            }   
        }
    }

    
    @Override
    public void writeTo(Output output, QueryParameterSearchStudent message) throws IOException {
        // Every field is written, including zeros, in ascending number order; name is the only
        // reference field, so what happens to a null name is up to Output.writeString.
        output.writeString(1, message.name, false);
        output.writeInt64(2, message.province_id, false);
        output.writeInt64(3, message.city_id, false);
        output.writeInt64(4, message.group_id, false);
        output.writeInt64(5, message.depart_id, false);
        output.writeInt32(6, message.year, false);
        output.writeInt32(7, message.gender, false);
        output.writeInt64(8, message.birth_province_id, false);
        output.writeInt64(9, message.birth_city_id, false);
        output.writeInt32(10, message.type, false);
        output.writeInt64(11, message.schoolId, false);
    }
    
    /**
     * Full class name including the package; messageName gives only the simple name.
     */
    public String messageFullName() {
        return QueryParameterSearchStudent.class.getName();
    }
    
    public String messageName() {
        return QueryParameterSearchStudent.class.getSimpleName();
    }

    public Class<QueryParameterSearchStudent> typeClass() {
        return QueryParameterSearchStudent.class;
    }
    
    @Override
    public QueryParameterSearchStudent newMessage() {
        return new QueryParameterSearchStudent();
    }

    
}
