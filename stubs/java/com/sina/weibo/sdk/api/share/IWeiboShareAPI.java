package com.sina.weibo.sdk.api.share;

import android.app.Activity;

/**
 * Stands in for the Weibo SDK's share API (not served by any registry); WeiboShareSDK makes the
 * stand-in, which reports the Weibo client as not installed and sends nothing.
 */
public interface IWeiboShareAPI {

    boolean isWeiboAppInstalled();

    /** Hands the text to the Weibo client; false when it was not sent. */
    boolean sendRequest(Activity activity, String text);
}
