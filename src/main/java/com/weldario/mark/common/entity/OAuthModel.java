package com.weldario.mark.common.entity;

/** What a third-party sign-in hands back to the login screen. */
public class OAuthModel {

    private static final OAuthModel instance = new OAuthModel();

    /** The code the WeChat entry screen received; "" when there is none. */
    public String WXEntryOAuthCode = "";

    public static OAuthModel getInstances() {
        return instance;
    }
}
