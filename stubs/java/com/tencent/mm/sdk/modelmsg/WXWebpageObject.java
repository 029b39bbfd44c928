package com.tencent.mm.sdk.modelmsg;

/** Stands in for the old WeChat SDK's shared web page (not served by any registry). */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
