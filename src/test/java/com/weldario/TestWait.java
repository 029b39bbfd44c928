package com.weldario;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weldario.mark.common.net.ICallBack;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lets the main looper and the app's worker threads run until a condition holds (at most 10 s). */
public class TestWait {

    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** A callback that keeps what onSuccess was handed. */
    public static class Got implements ICallBack {
        private volatile Object value;

        public void onSuccess(Object... msg) {
            value = msg[0];
        }

        public void onFailed(Object... msg) {
        }

        public Object await() throws InterruptedException {
            until(() -> value != null);
            return value;
        }
    }
}
