// Stand-in for the WeChat open SDK's request base class (com.tencent.mm.sdk.modelbase.BaseReq):
// WeChat can't be had here, so no request is ever delivered to it.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
    public String openId;

    public abstract int getType();
}
