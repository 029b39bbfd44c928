package com.weldario.mark.model.manager;

import com.weldario.mark.common.utils.CommUtils;

/** Counts of things waiting for the current user. */
public class HintManager {

    /** The server's count of unread answers to the current user's feedback; blocks, so call it on a worker thread. */
    public static int getFeedBackUnreadCount() {
        return NetManager.getFeedBackUnreadCount(CommUtils.getPreference("userid"));
    }
}
