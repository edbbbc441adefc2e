/*
 * Tests MainActivity's own paths under Robolectric. These cover startup fetching the config and
 * showing the engine view, the APK update check, and the no-network dialog with its retry through
 * system settings. They also cover lifecycle calls passed on to the SQwan SDK, the engine and
 * analytics, and the exit dialog on the back key. Dialog buttons are pressed through click, which
 * idles the main looper so the handlers' posted work runs before the next assertion.
 */
package com.alveLor.IdleGods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import layaair.game.config.config;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;

public class MainActivityTest extends AppTestBase {

    /**
     * The first child of android.R.id.content is the view given to setContentView.
     */
    private View contentView() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Idling after the click lets anything the button handler posted run before the caller
     * asserts.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchFetchesConfigAndShowsEngineView() throws Exception {
        launchWithConfig();

        assertEquals("http://127.0.0.1:18080/verify.json", GameConfig.getInstance().sVerifyUrl);
        // assertSame requires the engine's own view object, not a wrapper, to be the content view.
        assertSame(activity.mPlugin.game_plugin_get_view(), contentView());
    }

    @Test
    public void updateCheckGoesThroughUpdaterUnlessUpdatesAreLeftToTheEngine() throws Exception {
        launch();
        // The network is removed after launch, so only the CheckNetwork option decides whether a
        // network is required.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        List<Integer> answers = new ArrayList<Integer>();

        // With the network check off, no network is needed; the updater answers 1.
        config.GetInstance().init(new ByteArrayInputStream("IsHandleUpdateAPK=1\nCheckNetwork=0\n".getBytes(StandardCharsets.UTF_8)));
        activity.checkApkUpdate(activity, answers::add);
        config.GetInstance().init(new ByteArrayInputStream("IsHandleUpdateAPK=0\n".getBytes(StandardCharsets.UTF_8)));
        activity.checkApkUpdate(activity, answers::add);

        assertEquals(Arrays.asList(1, 1), answers);
        // The last two messages under tag "0" show which branch each call took.
        assertEquals(Arrays.asList("==============Java流程 checkApkUpdate", "==============Java流程 checkApkUpdate 不许要自己管理update"),
                logs("0").subList(logs("0").size() - 2, logs("0").size()));
        // Neither call showed the no-network dialog, even though no network is active.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutNetworkDialogLeadsToSettingsAndRetriesOrFinishes() throws Exception {
        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected NetworkInfo is kept so it can be restored for the retry.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        network.setActiveNetworkInfo(null);

        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("连接失败，请检查网络或与开发商联系", shadowOf(dialog).getTitle());
        // isLoad is still false while the dialog holds up startup.
        assertFalse(activity.isLoad);
        // The positive button opens wireless settings for a result under AR_CHECK_UPDATE, so
        // coming back from settings runs the check again.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        assertEquals(MainActivity.AR_CHECK_UPDATE, settings.requestCode);

        network.setActiveNetworkInfo(connected);
        // RESULT_CANCELED is enough: once the network is back, returning from settings leads to
        // the engine view.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertSame(activity.mPlugin.game_plugin_get_view(), contentView());

        network.setActiveNetworkInfo(null);
        // A second launch in the same test, again with no network, where the negative button
        // finishes the activity.
        launch();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesSdkAndLoadedEngine() throws Exception {
        launch();
        // Runs each lifecycle step, a new intent and an activity result with request code 7, then
        // tears the activity down.
        controller.pause().stop().restart().resume().newIntent(new Intent());
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();

        assertTrue(logs("SQwanCore").containsAll(Arrays.asList("onStart", "onRestart", "onResume", "onPause",
                "onStop", "onDestroy", "onActivityResult 7", "onNewIntent")));
        // The engine's calls are logged under the interface's method names, including onDestory.
        assertTrue(logs("GameEngine").containsAll(Arrays.asList("onResume", "onPause", "onDestory")));
        // onRestart is also sent to Firebase as an app-side event with an empty value.
        assertTrue(logs("FirebaseAnalytics").contains("onRestart Bundle[{value=}]"));
    }

    @Test
    public void backKeyShowsExitDialogAndCancelKeepsGame() throws Exception {
        launch();
        // A key other than back shows no dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // The negative button answers the SDK listener with onFailture, so the game keeps running.
        click(exit, AlertDialog.BUTTON_NEGATIVE);

        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }
}
