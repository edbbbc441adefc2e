package com.alveLor.IdleGods;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sqwan.msdk.SQwanCore;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import server.GameServer;

/**
 * Each test starts as a new process would: the game-server stand-in serves stubs/server, and the
 * app's and the SDK's singletons, which outlive a test in one Robolectric sandbox, start empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final File SERVER_FILES = new File("stubs/server");

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void newProcess() throws Exception {
        GameServer.start(SERVER_FILES);
        for (Class<?> c : new Class<?>[] {SdkBridge.class, GameConfig.class, AndroidConfig.class, SQwanCore.class}) {
            Field field = c.getDeclaredField("_ins");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Launches MainActivity: create, start, resume. */
    void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Launches MainActivity and waits for the game config from the server. */
    void launchWithConfig() throws InterruptedException {
        launch();
        idleUntil(() -> !GameConfig.getInstance().sVerifyUrl.isEmpty());
    }

    /** Sends a command as the game's script does. */
    static void send(String json) {
        SdkBridge.getInstance().doSomething("SDKTYPE_37", json);
    }

    /** Runs the main looper, where Volley delivers, until the condition holds; 10 s at most. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The messages a stand-in logged under its tag. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
