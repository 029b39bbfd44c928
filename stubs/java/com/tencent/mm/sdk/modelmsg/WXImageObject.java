package com.tencent.mm.sdk.modelmsg;

/** Stands in for the old WeChat SDK's shared picture (not served by any registry). */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
