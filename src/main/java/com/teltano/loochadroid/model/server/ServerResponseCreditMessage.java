/*
 * Credit-related response envelope with five independent payload fields. Jackson fills only those
 * whose keys appear in the JSON, so levelInfo and the others stay null otherwise.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponseCreditMessage extends BaseServerResponse {
    public static final long serialVersionUID = 8696375071861158104L;

    public CreditManage creditManage;
    public UserCredit userCredit;
    public ChestCredit chestCredit;
    public MessageCredits messageCredits;
    public UserLevelInfo levelInfo;
}
