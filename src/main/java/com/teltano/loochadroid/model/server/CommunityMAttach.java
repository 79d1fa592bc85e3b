/*
 * MAttach that adds price and count, both carried as text in JSON.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * post时用于自定义消息的内容
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class CommunityMAttach extends MAttach{
    public String price;//金额(RMB)
    public String count;//名额量
}
