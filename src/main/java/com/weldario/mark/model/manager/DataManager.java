package com.weldario.mark.model.manager;

/** What a new version of the app does to the data kept on the device. */
public class DataManager {

    /**
     * Marks the current user's data as kept by this version. A signed-in user whose data needs
     * updating is left alone: signing in again updates it (UserManager.swapUserToUserId).
     */
    public static void updateDataForNewVersion() {
        UserManager um = UserManager.getInstance();
        if (um.isDidUser() || !UserManager.isNeedUpdateUserInfo()) {
            um.expireNeedUpdateUserInfo();
        }
    }
}
