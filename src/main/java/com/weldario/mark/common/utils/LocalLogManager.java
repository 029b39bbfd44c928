/*
 * Writes one debug line under the "share" tag naming the tag, the data id and the login name;
 * nothing else is kept.
 */
package com.weldario.mark.common.utils;

/** Logs what the user shared. */
public class LocalLogManager {

    private static final LocalLogManager INSTANCE = new LocalLogManager();

    public static LocalLogManager getInstance() {
        return INSTANCE;
    }

    public void doLogShareMail(String loginname, String dataId, String tag) {
        CommLog.d("share", tag + " " + dataId + " by " + loginname);
    }
}
