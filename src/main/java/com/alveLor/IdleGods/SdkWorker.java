/*
 * Base class for SDK workers whose methods are all empty, so a subclass overrides only the hooks
 * it needs and SdkBridge can call any of them on any worker. The constants are strings equal to
 * their own names.
 */
package com.alveLor.IdleGods;

import android.content.Intent;
import android.view.KeyEvent;

public class SdkWorker {
    public static final String SHARE_TYPE_WECHAT = "SHARE_TYPE_WECHAT";

    public static final String COMMANDTYPE_CREATE = "COMMANDTYPE_CREATE";
    public static final String COMMANDTYPE_SHARE = "COMMANDTYPE_SHARE";
    public static final String COMMANDTYPE_SUBINFON = "COMMANDTYPE_SUBINFON";
    public static final String COMMANDTYPE_INIT_FINISH = "COMMANDTYPE_INIT_FINISH";
    public static final String COMMANDTYPE_REQUEST_SDK_LOGIN = "COMMANDTYPE_REQUEST_SDK_LOGIN";
    public static final String COMMANDTYPE_LOGIN = "COMMANDTYPE_LOGIN";
    public static final String COMMANDTYPE_LOGOUT = "COMMANDTYPE_LOGOUT";
    public static final String COMMANDTYPE_PAY = "COMMANDTYPE_PAY";
    public static final String COMMANDTYPE_UPGRADE = "COMMANDTYPE_UPGRADE";
    public static final String COMMANDTYPE_LOGEVENT = "COMMANDTYPE_LOGEVENT";


    /**
     * Receives commands parsed by SdkBridge; this default ignores them.
     */
    public void doCommand(SdkCommand cmd) {
    }

    public void init() {
    }
    //生命周期
    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * Gets the request code, result code and Intent unchanged from SdkBridge.onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent newIntent) {

    }

    /**
     * SdkBridge calls this only for the back key, so from there keyCode is always KEYCODE_BACK.
     */
    public void onKeyDown(int keyCode, KeyEvent event){

    }

}
