package com.weldario.mark.common.net;

/** Result of an asynchronous call; what msg holds is stated by each caller. */
public interface ICallBack {
    void onSuccess(Object... msg);

    void onFailed(Object... msg);
}
