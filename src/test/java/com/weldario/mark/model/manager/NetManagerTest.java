package com.weldario.mark.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.RemindWXInfo;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.stub.ServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {

    private ServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.start(0);
        System.setProperty("weldario.server", server.baseUrl);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("weldario.server");
    }

    /** Makes the call, waits for its answer, checks that it succeeded or failed as ok says, and returns what it carried first. */
    private static Object answer(boolean ok, Consumer<ICallBack> call) throws InterruptedException {
        BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        call.accept(new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                answers.add(new Object[]{true, msg.length > 0 ? msg[0] : null});
            }

            @Override
            public void onFailed(Object... msg) {
                answers.add(new Object[]{false, msg[0]});
            }
        });
        Object[] answer = answers.poll(10, TimeUnit.SECONDS);
        assertNotNull(answer);
        assertEquals(ok, answer[0]);
        return answer[1];
    }

    @Test
    public void loginIsRefusedWithTheReasonFillsTheAccountAndEndsWithTheAccount() throws Exception {
        UserInfo refused = (UserInfo) answer(false, cb -> NetManager.login("alice", CommUtils.md5("123457"), cb));
        assertEquals("密码错误", refused.errorMsg);

        UserInfo user = (UserInfo) answer(true, cb -> NetManager.login("alice", CommUtils.md5("123456"), cb));
        assertEquals("u1001", user.userid);
        assertEquals("Alice", user.nickname);
        assertEquals("13800000001", user.phoneNumber);
        assertEquals("alice@example.com", user.useremail);

        answer(true, cb -> NetManager.deleteUser(user.userid, cb));
        UserInfo gone = (UserInfo) answer(false, cb -> NetManager.login("alice", CommUtils.md5("123456"), cb));
        assertEquals("账号不存在", gone.errorMsg);
    }

    @Test
    public void savedReminderIsReadBack() throws Exception {
        UserInfo user = new UserInfo();
        user.userid = "u1001";
        RemindWXInfo info = (RemindWXInfo) answer(true, cb -> NetManager.getWxReminStatus(user, cb));
        assertTrue(info.bind);
        assertEquals("0", info.remindstatus);

        info.remindstatus = "1";
        info.remindtime = "21";
        answer(true, cb -> NetManager.updateWxReminStatus(user, info, cb));
        RemindWXInfo back = (RemindWXInfo) answer(true, cb -> NetManager.getWxReminStatus(user, cb));
        assertEquals("1", back.remindstatus);
        assertEquals("21", back.remindtime);
    }

    @Test
    public void serverDownAnswersOnFailed() throws Exception {
        server.stop();
        UserInfo failed = (UserInfo) answer(false, cb -> NetManager.login("alice", CommUtils.md5("123456"), cb));
        assertEquals(NetManager.NET_ERROR, failed.errorMsg);
        assertEquals(NetManager.NET_ERROR, answer(false, cb -> NetManager.getWxReminStatus(new UserInfo(), cb)).toString());
    }
}
