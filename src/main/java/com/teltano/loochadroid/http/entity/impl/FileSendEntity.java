/*
 * Holds one multipart parameter whose value is a file. setContenBody turns a file path into a
 * ProgressFileBody, so sending this part broadcasts upload progress.
 */
package com.teltano.loochadroid.http.entity.impl;

import android.text.TextUtils;

import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.ParamEntity;

import java.io.File;

import org.apache.http.entity.mime.content.ContentBody;

public class FileSendEntity implements ParamEntity {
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
    public void setContenBody(String body) throws HttpRequestStatusException {
        // An empty or null path throws the same -10001 status that ProgressFileBody throws for a
        // missing or empty file, so callers see one failure code for both cases.
        if (!TextUtils.isEmpty(body)) {
            contenBody = new ProgressFileBody(new File(body), "application/x-www-form-urlencoded");
        } else {
            throw new HttpRequestStatusException(String.valueOf(-10001));
        }
    }

    @Override
    public void setParaName(String paramteName) {
        paraName = paramteName;
    }
}
