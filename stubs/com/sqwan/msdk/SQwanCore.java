/*
 * Stand-in for 37wan's SQwan SDK, a sign-in and billing service that can't be had here and is not
 * rebuilt. Init answers success; login and changeAccount answer success with a fresh token; pay
 * answers unpaid unless a test sets bPayApproved; the exit dialog is a plain AlertDialog. What the
 * SDK is given is logged under the tag "SQwanCore". The listeners the app registers are kept in
 * public fields, where the SDK's own UI, here the start or a test, fires them.
 */
package com.sqwan.msdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sqwan.msdk.api.SQAppConfig;
import com.sqwan.msdk.api.SQResultListener;
import com.sqwan.msdk.api.tool.IScreenshotListener;

import java.util.HashMap;
import java.util.UUID;

public class SQwanCore {
    private static final String TAG = "SQwanCore";

    private static SQwanCore _ins;

    public boolean isLogin = false;
    /** Only a test's own call sets this; the billing stand-in then answers paid. */
    public boolean bPayApproved = false;

    public SQResultListener switchAccountListener;
    public SQResultListener backToGameLoginListener;
    public IScreenshotListener screenshotListener;

    private SQAppConfig appConfig = new SQAppConfig("1", "1", "");

    public static SQwanCore getInstance() {
        if (_ins == null) {
            _ins = new SQwanCore();
        }
        return _ins;
    }

    public void init(Context context, String appKey, SQResultListener listener) {
        Log.i(TAG, "init " + appKey);
        listener.onSuccess(new Bundle());
    }

    public void setSwitchAccountListener(SQResultListener listener) {
        switchAccountListener = listener;
    }

    public void setBackToGameLoginListener(SQResultListener listener) {
        backToGameLoginListener = listener;
    }

    public void setScreenshotListener(IScreenshotListener listener) {
        screenshotListener = listener;
    }

    public void login(Context context, SQResultListener listener) {
        Log.i(TAG, "login");
        listener.onSuccess(newAccount());
    }

    public void changeAccount(Context context, SQResultListener listener) {
        Log.i(TAG, "changeAccount");
        listener.onSuccess(newAccount());
    }

    /** A signed-in account: a fresh token with the game and partner ids. */
    private Bundle newAccount() {
        isLogin = true;
        Bundle msg = new Bundle();
        msg.putString("token", UUID.randomUUID().toString());
        msg.putString("gid", appConfig.getGameid());
        msg.putString("pid", appConfig.getPartner());
        return msg;
    }

    public void pay(Context context, String doid, String dpt, String dcn, String dsid, String dsname,
                    String dext, String drid, String drname, int drlevel, int dmoney, int dradio,
                    SQResultListener listener) {
        Log.i(TAG, "pay " + doid + " " + dpt + " " + dcn + " " + dsid + " " + dsname + " " + dext
                + " " + drid + " " + drname + " " + drlevel + " " + dmoney + " " + dradio);
        if (bPayApproved) {
            listener.onSuccess(new Bundle());
        } else {
            listener.onFailture(-1, "unpaid");
        }
    }

    public void showExitDailog(Context context, final SQResultListener listener) {
        new AlertDialog.Builder(context).setMessage("退出游戏?")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSuccess(new Bundle());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFailture(0, "cancel");
                    }
                })
                .show();
    }

    public void creatRoleInfo(HashMap<String, String> infos) {
        Log.i(TAG, "creatRoleInfo " + infos);
    }

    public void submitRoleInfo(HashMap<String, String> infos) {
        Log.i(TAG, "submitRoleInfo " + infos);
    }

    public void upgradeRoleInfo(HashMap<String, String> infos) {
        Log.i(TAG, "upgradeRoleInfo " + infos);
    }

    public void submitStatisticsInfo(String key, String values) {
        Log.i(TAG, "submitStatisticsInfo " + key + " " + values);
    }

    public SQAppConfig getAppConfig() {
        return appConfig;
    }

    public void shareToWX(Context context, String title, String desc, String webUrl, String imageUrl,
                          int resourceType, SQResultListener listener) {
        Log.i(TAG, "shareToWX " + title + " " + desc + " " + webUrl + " " + imageUrl + " " + resourceType);
        listener.onSuccess(new Bundle());
    }

    public void showSQPersonalDialog(Context context) {
        Log.i(TAG, "showSQPersonalDialog");
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode);
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
    }
}
