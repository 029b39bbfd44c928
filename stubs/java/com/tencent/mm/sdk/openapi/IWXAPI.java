package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stands in for the old WeChat SDK's API (not served by any registry); WXAPIFactory makes the stand-in. */
public interface IWXAPI {

    boolean isWXAppInstalled();

    /** Sends a sign-in or share request to the WeChat client; false when it was not sent. */
    boolean sendReq(BaseReq req);
}
