/*
 * Collection of NewHomePage messages; setList ignores null or empty input and keeps the current
 * list, so passing an empty list never clears existing entries.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewHomePages extends CollectionBase<NewHomePage> {
    public List<NewHomePage> messages;

    @Override
    public List<NewHomePage> getList() {
        return messages;
    }

    public void setList(List<NewHomePage> messages) {
        if (messages == null || messages.isEmpty()) return;
        this.messages = messages;
    }
}
