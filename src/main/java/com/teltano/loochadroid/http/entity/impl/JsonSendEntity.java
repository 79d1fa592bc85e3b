/*
 * Holds one multipart parameter whose value is JSON text. setContenBody wraps the string as a
 * UTF-8 StringBody with type application/json, and the getters hand the name and body to whoever
 * assembles the request.
 */
package com.teltano.loochadroid.http.entity.impl;

import com.teltano.loochadroid.http.entity.ParamEntity;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;

public class JsonSendEntity implements ParamEntity {
    private String paraName;
    private ContentBody contenBody;

    @Override
    public ContentBody getContenBody() {
        return contenBody;
    }

    @Override
    public String getParaName() {
        return paraName;
    }

    @Override
    public void setContenBody(String body) {
        contenBody = StringBody.create(body, "application/json", Charset.forName("UTF-8"));
    }

    @Override
    public void setParaName(String paramteName) {
        paraName = paramteName;
    }
}
