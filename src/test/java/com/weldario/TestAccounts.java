/*
 * A JUnit rule: before starts ServerStandIn on a free port and points the weldario.server property
 * at it, and after stops it and clears the property. signIn logs in through UserManager and waits
 * for success, and network toggles Robolectric's active network.
 */
package com.weldario;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.*;

import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.manager.UserManager;
import com.weldario.stub.ServerStandIn;

import org.junit.rules.ExternalResource;

/** The server's stand-in around each test; signs seed accounts in through the app's own paths; switches the network. */
public class TestAccounts extends ExternalResource {

    public ServerStandIn server;
    private static NetworkInfo on;

    @Override
    protected void before() throws Exception {
        server = ServerStandIn.start(0);
        System.setProperty("weldario.server", server.baseUrl);
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("weldario.server");
    }

    public static void signIn(String name, String password) throws InterruptedException {
        UserInfo user = new UserInfo();
        user.loginname = name;
        // The password is hashed with CommUtils.md5 before it reaches UserManager.login.
        user.password = CommUtils.md5(password);
        TestWait.Got got = new TestWait.Got();
        UserManager.login(user, got);
        got.await();
        // Runs only after the callback reported success, and uses the userid the UserInfo holds at
        // that point.
        UserManager.getInstance().swapUser(user.userid, false);
    }

    public static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) CommUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going offline keeps the current network info in on, and going online puts that saved
        // info back.
        on = connected ? on : cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(connected ? on : null);
    }
}
