package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stands in for the old WeChat SDK's sign-in request (not served by any registry). */
public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        public Req(Bundle bundle) {
        }
    }
}
