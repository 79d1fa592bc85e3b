/*
 * Holds a message string next to four int constants valued 0 to 3.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WordMessage {
    public String message;

    public static  int PAPER_MESSAGE_COUNT_LONGVALUE = 0;
    public static final int BREAK_MESSAGE_COUNT_LONGVALUE = 1;
    public static final int BOLL_MESSAGE_COUNT_LONGVALUE = 2 ;
    public static final int LEAGUE_CREATE_COUNT_LONGVALU = 3 ;
}
