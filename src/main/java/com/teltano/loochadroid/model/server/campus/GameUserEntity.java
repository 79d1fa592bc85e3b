/*
 * Extends UserEntity with birthday, school name and gender, each kept as a string.
 */
package com.teltano.loochadroid.model.server.campus;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GameUserEntity extends UserEntity {
    public String birthday;
    public String school_name;
    public String gender;

}
