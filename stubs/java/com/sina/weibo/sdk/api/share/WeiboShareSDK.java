package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

/** Stands in for the Weibo SDK's factory (not served by any registry): Weibo is not installed. */
public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, String text) {
                return false;
            }
        };
    }
}
