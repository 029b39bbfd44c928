package com.tencent.mm.sdk.modelmsg;

/** Stands in for the old WeChat SDK's shared message (not served by any registry). */
public class WXMediaMessage {

    /** What the message carries: a web page or a picture. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
