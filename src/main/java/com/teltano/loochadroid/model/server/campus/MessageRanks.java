/*
 * Collection of CompeteInfo entries under messages, which getList returns directly; sum, type and
 * time arrive as strings and are not checked or parsed here.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;
import com.teltano.loochadroid.model.server.CompeteInfo;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageRanks extends CollectionBase<CompeteInfo> {
    public List<CompeteInfo> messages = new Vector<CompeteInfo>();
    public String sum;
    public String type;
    public String time;

    @Override
    public List<CompeteInfo> getList() {
        return messages;
    }
}
