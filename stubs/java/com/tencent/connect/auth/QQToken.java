package com.tencent.connect.auth;

/** Stands in for the QQ SDK's token holder (not served by any registry): what Tencent.getQQToken hands back. */
public class QQToken {
}
