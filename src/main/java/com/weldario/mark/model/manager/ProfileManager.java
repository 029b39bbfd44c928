package com.weldario.mark.model.manager;

import com.google.gson.Gson;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.ProfileInfo;

/** Each user's profile, kept in that user's database. */
public class ProfileManager {

    /** The user's profile; an empty one when none was kept. */
    public static ProfileInfo getProfile(String userid) {
        ProfileInfo profile = new Gson().fromJson(DBManager.getSettingDAO(CommUtils.getContext(), userid).findSetting("profile"), ProfileInfo.class);
        return profile == null ? new ProfileInfo() : profile;
    }

    public static boolean saveProfile(String userid, ProfileInfo profile) {
        return DBManager.getSettingDAO(CommUtils.getContext(), userid).updateSetting("profile", new Gson().toJson(profile));
    }
}
