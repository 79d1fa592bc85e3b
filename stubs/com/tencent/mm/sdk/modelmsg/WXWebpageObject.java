package com.tencent.mm.sdk.modelmsg;

// Stand-in for the WeChat open SDK's shared link (com.tencent.mm.sdk.modelmsg.WXWebpageObject).
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
