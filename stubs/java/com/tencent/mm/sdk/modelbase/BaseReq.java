package com.tencent.mm.sdk.modelbase;

/** Stands in for the old WeChat SDK's request base (not served by any registry): what IWXAPI.sendReq takes. */
public abstract class BaseReq {
    public String transaction;
}
