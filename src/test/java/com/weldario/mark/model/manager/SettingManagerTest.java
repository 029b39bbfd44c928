/*
 * Checks that settings, the gesture lock and the profile picture are kept per user as UserManager
 * swaps between users, and that a user stored by an older version is flagged for an update. The
 * kept helper reads all of these values for the current user into one string. Values are set for
 * one user, another user is swapped in and out, and then the first user's values are read again.
 */
package com.weldario.mark.model.manager;

import static org.junit.Assert.*;

import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {

    private final UserManager users = UserManager.getInstance();

    /** One user's font size, gesture open, gesture, gesture errors and head picture. */
    private static String kept(String userid) {
        SettingManager s = SettingManager.getInstance();
        return s.getSetting("fontSize") + " " + s.getSetting("gestureOpen") + " " + UserManager.getGesture() + " "
                + UserManager.getGestureError() + " " + ProfileManager.getProfile(userid).headImg;
    }

    @Test
    public void settingsGestureAndProfileAreKeptPerUserAcrossSwaps() {
        users.swapUser("a", false);
        SettingManager.getInstance().setFontSize(18);
        SettingManager.getInstance().setGestureOpen(true);
        // An empty font colour is refused with false.
        assertFalse(SettingManager.getInstance().setFontColor(""));
        UserManager.setGesture("1235");
        UserManager.setGestureError(2);
        ProfileInfo profile = new ProfileInfo();
        profile.headImg = "/x.png";
        ProfileManager.saveProfile("a", profile);

        users.swapUser("b", false);
        // A new user starts at size 0, gesture off, no gesture, 0 errors and no head picture.
        assertEquals("0 false  0 ", kept("b"));
        // Changing b's font size must not reach a, whose value is checked to be 18 below.
        SettingManager.getInstance().setFontSize(14);
        users.swapUser("a", false);
        assertEquals("18 true 1235 2 /x.png", kept("a"));
        UserManager.resetGesture();
        // Resetting the gesture clears the gesture, the error count and the open flag, but leaves
        // the font size and head picture alone.
        assertEquals("18 false  0 /x.png", kept("a"));
    }

    @Test
    public void aUserKeptByAnOlderVersionIsUpdatedWhenSwappedTo() {
        // Stores an old currentVersion for user "c" directly, as if an older version had kept that
        // user.
        DBManager.getSettingDAO(CommUtils.getContext(), "c").updateSetting("currentVersion", "0.9");
        UserInfo carol = new UserInfo();
        carol.userid = "c";
        carol.loginname = "carol";
        assertTrue(users.isNeedUpdateUserInfo(carol));
        users.swapUserToUserId(carol);
        // After the swap the user is logged in and no longer needs an update.
        assertTrue(users.isLogin() && !UserManager.isNeedUpdateUserInfo());
        users.swapUser(CommUtils.getDeviceId(), false);
        // Swapping to the device id makes the device user current, logged out, and the same as the
        // stored "userid" preference.
        assertTrue(users.isDidUser() && !users.isLogin() && UserManager.isDidUser(CommUtils.getPreference("userid")));
        users.swapUser("c", false);
        // Swapping back by id alone restores carol's login name.
        assertEquals("carol", users.getUserInfo().loginname);
    }
}
