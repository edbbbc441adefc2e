/*
 * Hosts the game: on creation it starts analytics, reads the configs and initialises the SDK
 * bridge, and once checkApkUpdate(Context) is called it checks the network and an optional APK
 * update before creating the engine view. Without a network it shows a settings dialog whose
 * result comes back through onActivityResult and repeats the check, until a connection exists or
 * the user declines and the activity finishes. The engine exists only after initEngine sets
 * isLoad, so lifecycle callbacks touch the plugin only after that. Each lifecycle callback,
 * activity result, new intent and back key press is also forwarded to SdkBridge with the same SDK
 * type string.
 */
package com.alveLor.IdleGods;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.alveLor.IdleGods.firebase.FirebaseAnalyticsManager;

import java.io.InputStream;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.config.config;

public class MainActivity extends Activity {
    public IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    /**
     * Set to true only at the end of initEngine; it guards the plugin calls in onResume, onPause
     * and onDestroy, because mPlugin stays null until then.
     */
    boolean isLoad = false;
    boolean isExit = false;

    Handler splashHandler;

    /**
     * Assigned in onCreate; getInstance returns null and runOnUI cannot work before the first
     * onCreate.
     */
    private static MainActivity _ins;

    //渠道类型
    public String sCurSdk;

    public static MainActivity getInstance() {
        return _ins;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before anything else because the AndroidConfig constructor reaches the assets
        // through getInstance.
        _ins = this;
        super.onCreate(savedInstanceState);

        FirebaseAnalyticsManager.getInstance().init(this);
        FirebaseAnalyticsManager.getInstance().androidLogEvent("onCreate", "1");

        // Window features must be requested before a content view is set, and initEngine sets the
        // content view only later.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //读取配置文件
        AndroidConfig.getInstance();
        GameConfig.getInstance();

        sCurSdk = "SDKTYPE_37";

        SdkBridge.getInstance().sdkInit(sCurSdk);
    }

    //初始化引擎
    public void initEngine()
    {
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);

        //创建View
        mPlugin.game_plugin_set_option("localize", "false");
        mPlugin.game_plugin_set_option("gameUrl", "https://res.game.example/game/index.html");

        // The runtime proxy and options are set before game_plugin_init, and the view is fetched
        // only after init; setContentView then replaces the window content with that view.
        mPlugin.game_plugin_init(3);
        View view = mPlugin.game_plugin_get_view();

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(view);

        isLoad = true;

        FirebaseAnalyticsManager.getInstance().androidLogEvent("initEngine", "");
    }

    //检测网络
    public boolean isOpenNetwork(Context context) {
        boolean bRes = true;

        // When the config flag turns checking off, the device is treated as online without asking
        // ConnectivityManager.
        if(config.GetInstance().m_bCheckNetwork) {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network, or one that is not available or not connected, each makes the
            // result false.
            if (connManager.getActiveNetworkInfo() == null
                    || !connManager.getActiveNetworkInfo().isAvailable() || !connManager.getActiveNetworkInfo().isConnected()) {
                bRes = false;
            }
        }

        return bRes;
    }

    public void settingNetwork(final Context context, final int p_nType) {
        AlertDialog.Builder pBuilder = new AlertDialog.Builder(context);
        pBuilder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
        pBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface p_pDialog, int which) {
                // The request code p_nType comes back in onActivityResult; for AR_CHECK_UPDATE
                // that re-runs the update check when the user leaves settings. If starting
                // settings throws, it is only logged.
                try {
                    Intent intent = null;
                    // Build.VERSION.SDK is the API level as a string; for example "9" is not above
                    // GINGERBREAD_MR1 (10), so such a device opens the wireless settings component
                    // by explicit name.
                    String sdkVersion = Build.VERSION.SDK;
                    if (Integer.valueOf(sdkVersion) > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    }
                    else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) context).startActivityForResult(intent, p_nType);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Declining finishes the activity, which ends the startup flow without ever creating the
        // engine.
        pBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });

        AlertDialog alertdlg = pBuilder.create();
        // Taps outside the dialog do not dismiss it, so they cannot skip the choice between the
        // two buttons.
        alertdlg.setCanceledOnTouchOutside(false);
        alertdlg.show(); //显示选择框
    }

    /**
     * Serves both as the request code for the settings screen and as the callback value meaning
     * the update step is done and the engine may start.
     */
    public static final int AR_CHECK_UPDATE = 1;
    public void checkApkUpdate(Context context, final ValueCallback<Integer> callback) {
        if(isOpenNetwork(context)) {
            //检查版本更新
            String pCaseStr = config.GetInstance().getProperty("IsHandleUpdateAPK", "0");
            // A value other than "0" hands the check to AutoUpdateAPK and passes its result on
            // unchanged; "0", also the default when the key is missing, skips it and reports
            // AR_CHECK_UPDATE at once.
            if(!"0".equals(pCaseStr)) {
                Log.e("0", "==============Java流程 checkApkUpdate");
                new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer integer) {
                        Log.e("", ">>>>>>>>>>>>>>>>>>");
                        callback.onReceiveValue(integer);
                    }
                });
            }
            else {
                Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
                callback.onReceiveValue(AR_CHECK_UPDATE);
            }
        }
        else {
            // Offline, no callback is made here; the flow resumes in onActivityResult after the
            // settings screen returns.
            settingNetwork(context, AR_CHECK_UPDATE);
        }
    }
    public void checkApkUpdate(Context context) {
        // config.ini is reloaded before every check, including repeats from onActivityResult, so
        // the flags read in the other overload come from the packaged file.
        InputStream inputStream = getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(inputStream);
        checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer integer) {
                // Only AR_CHECK_UPDATE (1) starts the engine; any other value from the updater
                // finishes the activity.
                if(integer == AR_CHECK_UPDATE) {
                    initEngine();
                }
                else {
                    //检测更新失败
                    finish();
                }
            }
        });

    }

    /**
     * Posts to the UI thread of the activity stored in _ins, so onCreate must have run first.
     */
    public static void runOnUI(Runnable runnable)
    {
        _ins.runOnUiThread(runnable);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkBridge.getInstance().onStart("SDKTYPE_37");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkBridge.getInstance().onRestart("SDKTYPE_37");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isLoad){
            mPlugin.game_plugin_onResume();
        }

        SdkBridge.getInstance().onResume("SDKTYPE_37");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isLoad){
            mPlugin.game_plugin_onPause();
        }
        SdkBridge.getInstance().onPause("SDKTYPE_37");
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkBridge.getInstance().onStop("SDKTYPE_37");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isLoad){
            mPlugin.game_plugin_onDestory();
        }
        SdkBridge.getInstance().onDestroy("SDKTYPE_37");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the network settings screen restarts the update check, and every result,
        // this one included, is still forwarded to SdkBridge.
        if(requestCode == AR_CHECK_UPDATE) {
            checkApkUpdate(this);
        }

        SdkBridge.getInstance().onActivityResult("SDKTYPE_37", requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkBridge.getInstance().onNewIntent("SDKTYPE_37", intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is forwarded, and the default key handling still runs afterwards
        // whatever the SDK does with it.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            SdkBridge.getInstance().onKeyDown("SDKTYPE_37", keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }
}
