package com.tencent.tauth;

/** Stands in for the QQ SDK's listener (not served by any registry): the answer to a login, share or query. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
