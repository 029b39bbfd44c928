/*
 * Drives the app under Robolectric as a one-off runner. start makes sure a server is reachable;
 * visit then builds the first intent, creates the services the application queued, and walks from
 * screen to screen. For each screen it builds the activity, lets the looper and threads run until
 * the activity starts another, then prints and saves the screen, and the intent it found becomes
 * the next one. The walk ends after MAX_SCREENS screens, when no activity is started in time, or
 * when the next intent resolves outside the app or to a class that cannot be loaded.
 */
package com.weldario.app.article;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldario.stub.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric, its host here (README: the start command). Not part of the
 * test run. -Dstart.activity names the first activity (default: the manifest's launcher),
 * -Dstart.extras gives its extras as key=value,... ("true"/"false" become booleans). Each screen
 * the app reaches is printed with its visible texts and saved as target/screens/NN-Name.png.
 * Unless -Dweldario.server names a server, the server's stand-in runs on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppApplication.class) // the app itself, not the tests' TestAppApplication
public class AppLauncher {

    /**
     * Caps the walk, so an app that keeps starting activities cannot keep it running.
     */
    private static final int MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        ServerStandIn server = null;
        // A server named on the command line is used as it is, and is neither started nor stopped
        // here.
        if (System.getProperty("weldario.server") == null) {
            server = ServerStandIn.start(0);
            System.setProperty("weldario.server", server.baseUrl);
        }
        System.out.println("server: " + System.getProperty("weldario.server"));
        try {
            visit();
        } finally {
            // Only a server started by this method is stopped and its property cleared, even when
            // visit throws.
            if (server != null) {
                server.stop();
                System.clearProperty("weldario.server");
            }
        }
    }

    private void visit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent intent = new Intent();
        String first = System.getProperty("start.activity", "");
        if (first.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            // A bare name is looked up in the package's activity folder: with package p,
            // ArticleLoginActivity becomes p.activity.ArticleLoginActivity. A name containing a
            // dot is used as given.
            intent.setClassName(app, first.contains(".") ? first : app.getPackageName() + ".activity." + first);
        }
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            // The limit of 2 keeps any later = in the value, so url=a=b gives url the value a=b. A
            // piece without =, including the single empty piece of an unset property, is skipped.
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                if (kv[1].equals("true") || kv[1].equals("false")) {
                    intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
                } else {
                    intent.putExtra(kv[0], kv[1]);
                }
            }
        }
        // the services the application started run as on a device
        for (Intent svc; (svc = shadowOf(app).getNextStartedService()) != null; ) {
            // Each service the application asked to start is created and given one start command
            // (flags 0, startId 1) until the queue is empty, so first-run work such as
            // DataService's begins before any screen.
            Robolectric.buildService(Class.forName(svc.getComponent().getClassName()).asSubclass(Service.class), svc).create().startCommand(0, 1);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // n numbers the screenshots from 01; the loop also stops when intent is null, which
        // happens when the last screen started nothing.
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            Class<? extends Activity> cls = resolve(app, intent);
            if (cls == null) {
                System.out.println("leaves the app: " + intent);
                break;
            }
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // run is called before show, so the picture and texts are those of the screen after
            // its work has had time to settle.
            Intent next = run(activity);
            show(activity, new File(dir, String.format("%02d-%s.png", n, cls.getSimpleName())));
            intent = next;
        }
    }

    /** Lets the main looper and the app's worker threads run until the next screen starts (10 s of looper time, about 2 s of real time). */
    private static Intent run(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        // No new activity within the allowed time ends the walk.
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Application app, Intent intent) {
        ComponentName component = intent.getComponent();
        // An implicit intent is resolved through the package manager, and a match in another
        // package counts as leaving the app.
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            // A manifest entry whose class cannot be loaded also ends the walk, without failing
            // the run.
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("not built yet: " + component.getClassName());
            return null;
        }
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen: " + activity.getClass().getName() + " " + texts);
        // A root that has not been laid out yet has size 0, so 480 by 800 is used to still get a
        // picture.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + png.getPath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
