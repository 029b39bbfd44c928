package com.tencent.tauth;

/** Stands in for the QQ SDK's error (not served by any registry). */
public class UiError {
    public String errorDetail;
}
