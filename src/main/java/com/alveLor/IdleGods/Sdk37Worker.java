/*
 * Bridges the LayaAir game's JavaScript side and the SQwanCore SDK. doCommand takes commands from
 * the game and routes them to login, payment, sharing, role reporting and Firebase logging, while
 * the lifecycle overrides pass Activity events straight to the SDK. Login runs as a chain: init
 * starts the SDK and fetches the game config, then toLogin, toLogout or the account-switch
 * listener yields a token. verifyLogin sends that token to the verification URL with Volley,
 * pushVerifyData stores the reply in fields, and pushGameAccountData hands those fields to the
 * game as JSON through platformToGame. The flags bSDKInit, bGameInit, bOpenSDKLogin and the static
 * bVerify decide when a login dialog may open and hold back a second verify request while one is
 * pending.
 */
package com.alveLor.IdleGods;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alveLor.IdleGods.firebase.FirebaseAnalyticsManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sqwan.msdk.SQwanCore;
import com.sqwan.msdk.api.SQAppConfig;
import com.sqwan.msdk.api.SQResultListener;
import com.sqwan.msdk.api.tool.IScreenshotListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import layaair.game.PlatformInterface.LayaPlatformCallback;
import layaair.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SdkWorker for the SQwanCore channel; the host forwards game commands to doCommand and Activity
 * callbacks to the lifecycle overrides, and every result goes back to the game as JavaScript run
 * through ConchJNI or as a JSON string through LayaPlatformCallback.
 */
public class Sdk37Worker extends SdkWorker {

    /**
     * Key handed to SQwanCore init; the retry in onFailture passes this same key again.
     */
    private String appkey = "YOUR_SQWAN_APP_KEY";

    /**
     * Filled only by toReqAppInfo from SQwanCore.getAppConfig.
     */
    private SQAppConfig sqAppConfig;

    /**
     * Created lazily by whichever of verifyLogin or loadGameConfig runs first, then shared by both
     * so all HTTP requests go through one Volley queue.
     */
    RequestQueue requestQueue;
    /**
     * Static, so it is shared across instances; it is true from the moment a verify request is
     * queued until its response or error arrives, and while true both verifyLogin and
     * requestSdkLogin do nothing.
     */
    private static boolean bVerify;
    private static boolean bVerifyFinished;
    /**
     * Set only by the SDK init success callback; requestSdkLogin will not open the login dialog
     * before this is true.
     */
    private boolean bSDKInit = false;
    /**
     * Set when the game sends COMMANDTYPE_REQUEST_SDK_LOGIN, so an SDK init that finishes later
     * knows it should open the login dialog itself.
     */
    private boolean bGameInit = false;
    /**
     * True while a login dialog opened by toLogin is waiting for its result, so a repeated request
     * from the game does not open a second one.
     */
    private boolean bOpenSDKLogin;
    /**
     * Holds the result of GameConfig.resolveNetConfigProperties; init fetches the config again
     * only while this is false.
     */
    private boolean bGameConfig;


    /**
     * Login data from the last successful verify response, written by pushVerifyData and read by
     * pushGameAccountData; each stays null until the first verification fills it.
     */
    private String ip;
    private String port;
    private String timestamp;
    private String sign;
    /**
     * Holds the SDK token that verifyLogin received through its sign argument.
     */
    private String token;
    private String uid;
    /**
     * pid and gid come from the SDK login bundle through verifyLogin; pid is later forwarded to
     * the game, gid is only stored.
     */
    private String pid;
    private String gid;
    private String lastServer;
    private String announcementTitle;
    private String announcementContent;
    private String announcementDate;
    private String serverId;
    private String serverName;

    /**
     * Because bVerify is static, making a new worker clears any verify-in-progress state left by
     * an earlier instance.
     */
    public Sdk37Worker() {
        bVerify = false;
    }

    /////////////////////////////////////////////////
    // 入口
    /////////////////////////////////////////////////
    @Override
    public void doCommand(SdkCommand cmd){
        // Each command type is logged to Firebase before dispatch, including types the switch
        // below ignores.
        FirebaseAnalyticsManager.getInstance().androidLogEvent(cmd.sCommandType, "");
        // Types not listed fall through without action; COMMANDTYPE_LOGIN and
        // COMMANDTYPE_INIT_FINISH are accepted but have no effect.
        switch (cmd.sCommandType){
            case "COMMANDTYPE_REQUEST_SDK_LOGIN":
                requestSdkLogin();
                break;
            case "COMMANDTYPE_LOGIN":
                break;
            case "COMMANDTYPE_LOGEVENT":
                logEvent(cmd);
                break;
            case "COMMANDTYPE_SHARE":
                toShare(cmd);
                break;
            case "COMMANDTYPE_PAY":
                toPay(cmd);
                break;
            case "COMMANDTYPE_LOGOUT":
                toLogout();
                break;
            case "COMMANDTYPE_INIT_FINISH":
                initFinish(cmd);
                break;
            case "COMMANDTYPE_CREATE":
                toCreateRole(cmd);
                break;
            case "COMMANDTYPE_SUBINFON":
                toSubmitData(cmd);
                break;
            case "COMMANDTYPE_UPGRADE":
                toUpgradeData(cmd);
                break;
        }
    }
    /////////////////////////////////////////////////
    // 初始化
    /////////////////////////////////////////////////
    @Override
    public void init(){
        //加载游戏配置
        if (!bGameConfig) {
            // The config fetch is asynchronous, so SDK init below starts without waiting for the
            // config to arrive.
            loadGameConfig();
        }
        //检测应用更新
        MainActivity.getInstance().checkApkUpdate(MainActivity.getInstance());
        //SDK初始化接口。初始化成功后，若游戏已请求登录则打开登录界面，失败则重试
        SQwanCore.getInstance().init(MainActivity.getInstance(), appkey, new SQResultListener() {
            // Login opens from here only when the game already asked for it and the SDK has no
            // logged-in user; if the game asks later, requestSdkLogin opens it instead, so
            // whichever of the two events comes second triggers toLogin.
            @Override
            public void onSuccess(Bundle msg) {
                FirebaseAnalyticsManager.getInstance().androidLogEvent("sqSdkInitSuccess", "");
                bSDKInit = true;
                if (bGameInit && !SQwanCore.getInstance().isLogin) {
                    toLogin();
                }
            }

            @Override
            public void onFailture(int code, String msg) {
                FirebaseAnalyticsManager.getInstance().androidLogEvent("sqSdkInitFail", msg);
                // A failure reruns the whole init with no delay or limit: the config is refetched
                // if still missing, the update check repeats and every listener is registered
                // again.
                init();
            }
        });

        //设置切换帐号结果监听器
        SQwanCore.getInstance().setSwitchAccountListener(new SQResultListener() {
            @Override
            public void onSuccess(Bundle msg) {
                // The game is first sent back to its login screen, then the new account's token is
                // verified, which ends with fresh account data being pushed to the game.
                ConchJNI.RunJS("toLogin()");
                String token = msg.getString("token");
                String gid = msg.getString("gid");
                String pid = msg.getString("pid");
                // The SDK token goes in as the sign argument, which verifyLogin uses as the token
                // query parameter; uid and timestamp are passed empty.
                verifyLogin("", "", token, gid, pid);
                FirebaseAnalyticsManager.getInstance().androidLogEvent("switchAccount", "Success");
            }

            @Override
            public void onFailture(int code, String msg) {
                FirebaseAnalyticsManager.getInstance().androidLogEvent("switchAccount", "Fail");
            }
        });
        //设置返回游戏登录界面结果监听器
        SQwanCore.getInstance().setBackToGameLoginListener(new SQResultListener() {
            @Override
            public void onSuccess(Bundle msg) {
                FirebaseAnalyticsManager.getInstance().androidLogEvent("setBackToGameLogin", "Success");
                // Returning to the game login reuses toLogout, which resets the game to login and
                // opens the SDK change-account dialog.
                toLogout();
            }

            @Override
            public void onFailture(int code, String msg) {
                FirebaseAnalyticsManager.getInstance().androidLogEvent("setBackToGameLogin", "Fail");
            }
        });

        //分享截图：从 assets 中取一张图片
        SQwanCore.getInstance().setScreenshotListener(new IScreenshotListener() {
            // Supplies the bitmap the SDK shares as a screenshot, read from one of the numbered
            // jpg files in assets rather than captured from the screen.
            @Override
            public Bitmap createScreenshot() {
                //create IMG path
                String strRand = "" + ((int) (Math.random() * 6) + 1);
                // Math.random() lies in [0, 1), so the product lies in [0, 6), the cast gives 0 to
                // 5 and adding 1 gives 1 to 6; for example 0.83 gives 4.98, then 4, then "5.jpg".
                String fileName = strRand + ".jpg";
                boolean bFileExists = SdkBridge.bAssetsFile(fileName);
                // A missing numbered image falls back to 1.jpg.
                if (!bFileExists){
                    strRand = "1";
                    fileName = strRand + ".jpg";
                }
                //load img
                AssetManager am = MainActivity.getInstance().getAssets();
                InputStream inputStream = null;
                // If open fails, inputStream stays null; BitmapFactory.decodeStream then returns
                // null and the close below is skipped.
                try {
                    inputStream = am.open(fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                try {
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FirebaseAnalyticsManager.getInstance().androidLogEvent("screenshot", "Success");
                return bitmap;
            }
        });
    }
    /////////////////////////////////////////////////
    // 登入
    /////////////////////////////////////////////////
    private void toLogin()
    {
        // The flag is raised before the dialog opens and cleared in both callbacks, so
        // requestSdkLogin cannot stack a second dialog while this one is showing.
        bOpenSDKLogin = true;
        FirebaseAnalyticsManager.getInstance().androidLogEvent("jsCallSdkLogin", "Start");
        SQwanCore.getInstance().login(MainActivity.getInstance(), new SQResultListener() {

            @Override
            public void onSuccess(Bundle msg) {
                FirebaseAnalyticsManager.getInstance().androidLogEvent("jsCallSdkLogin", "Success");
                bOpenSDKLogin = false;
                String token = msg.getString("token");
                String gid = msg.getString("gid");
                String pid = msg.getString("pid");
                // The token goes through verifyLogin as its sign argument; the game only gets
                // account data after the verify server answers with code 0.
                verifyLogin("", "", token, gid, pid);
            }

            @Override
            public void onFailture(int code, String msg) {
                bOpenSDKLogin = false;
                // A failed login shows the SDK's message and opens nothing else; a later
                // COMMANDTYPE_REQUEST_SDK_LOGIN can try again because bOpenSDKLogin is cleared.
                Toast.makeText(MainActivity.getInstance(), msg, Toast.LENGTH_LONG).show();
                FirebaseAnalyticsManager.getInstance().androidLogEvent("jsCallSdkLogin", "Fail");
            }
        });
    }

    private void requestSdkLogin(){
        // Recording the request lets the init success callback open login if the SDK is not ready
        // yet.
        bGameInit = true;
        FirebaseAnalyticsManager.getInstance().androidLogEvent("requestSdkLogin", "");
        // If an earlier verification already stored a uid, the stored account data is pushed to
        // the game again without a new SDK login.
        if (uid != null && !uid.isEmpty()){
            pushGameAccountData();
        }

        // Login opens only when no verify is pending, the SDK finished init, no user is logged in
        // and no login dialog is already showing; otherwise the request just returns.
        if (!bVerify && bSDKInit && !SQwanCore.getInstance().isLogin && !bOpenSDKLogin){
            toLogin();
        }
    }
    /////////////////////////////////////////////////
    // 吊出帳號面板
    /////////////////////////////////////////////////
    private void toLogout()
    {
        FirebaseAnalyticsManager.getInstance().androidLogEvent("toLogout", "");
        // The game is reset to its login screen before the SDK change-account dialog opens; on
        // success the new token is verified just as after a normal login.
        ConchJNI.RunJS("toLogin()");
        SQwanCore.getInstance().changeAccount(MainActivity.getInstance(), new SQResultListener() {
            @Override
            public void onSuccess(Bundle msg) {
                String token = msg.getString("token");
                String gid = msg.getString("gid");
                String pid = msg.getString("pid");
                verifyLogin("", "", token, gid, pid);
                FirebaseAnalyticsManager.getInstance().androidLogEvent("ChangeAccount", "Success");
            }

            @Override
            public void onFailture(int code, String msg) {
                // Failure shows the SDK message and leaves the game on its login screen.
                Toast.makeText(MainActivity.getInstance(), msg, Toast.LENGTH_LONG).show();
                FirebaseAnalyticsManager.getInstance().androidLogEvent("ChangeAccount", "Fail");
            }
        });
    }
    /////////////////////////////////////////////////
    // 支付
    /////////////////////////////////////////////////
    private void toPay(SdkCommand cmd) {
        String doid = "";
        String dpt = "";
        String dcn = "";
        String dsid = "";
        String dsname = "";
        String dext = "";
        String drid = "";
        String drname = "";
        String drlevel = "";
        String dmoney = "";
        String dradio = "";
        // getString throws on the first missing or null key, so that field and every field after
        // it keep "" while the fields before it are already filled.
        try {
            doid = cmd.oData.getString("doid");
            dpt = cmd.oData.getString("dpt");
            dcn = cmd.oData.getString("dcn");
            dsid = cmd.oData.getString("dsid");
            dsname = cmd.oData.getString("dsname");
            dext = cmd.oData.getString("dext");
            drid = cmd.oData.getString("drid");
            drname = cmd.oData.getString("drname");
            drlevel = cmd.oData.getString("drlevel");
            dmoney = cmd.oData.getString("dmoney");
            dradio = cmd.oData.getString("dradio");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // drlevel, dmoney and dradio must be numeric strings. On anything else, including the ""
        // left by a missing key, the command is dropped and no payment opens.
        int level, money, radio;
        try {
            level = Integer.parseInt(drlevel);
            money = Integer.parseInt(dmoney);
            radio = Integer.parseInt(dradio);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        // The outcome goes back to the game through LayaPlatformCallback as a JSON string with
        // CommandType COMMANDTYPE_PAY and Result 0 on success or -1 on failure.
        SQwanCore.getInstance().pay(MainActivity.getInstance(), doid, dpt, dcn, dsid, dsname,
                dext, drid, drname, level, money, radio, new SQResultListener() {
                    @Override
                    public void onSuccess(Bundle msg) {
                        // Both callbacks build the same two-key object and differ only in the
                        // Result value.
                        JSONObject objCallBack = new JSONObject();
                        try {
                            objCallBack.put("CommandType", "COMMANDTYPE_PAY");
                            objCallBack.put("Result", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LayaPlatformCallback.GetInstance().LP_LoginCallback(objCallBack.toString());
                    }

                    @Override
                    public void onFailture(int code, String msg) {
                        JSONObject objCallBack = new JSONObject();
                        try {
                            objCallBack.put("CommandType", "COMMANDTYPE_PAY");
                            objCallBack.put("Result", -1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LayaPlatformCallback.GetInstance().LP_LoginCallback(objCallBack.toString());
                    }
                });
    }
    /////////////////////////////////////////////////
    // 退出选择面板
    /////////////////////////////////////////////////
    private void toExit(){
        // Shows the SDK exit dialog and ends the process with System.exit(0) when the user
        // confirms; cancelling does nothing.
        SQwanCore.getInstance().showExitDailog(MainActivity.getInstance(), new SQResultListener() {
            @Override
            public void onSuccess(Bundle msg) {
                System.exit(0);
            }

            @Override
            public void onFailture(int code, String msg) {
            }
        });
    }
    /////////////////////////////////////////////////
    // 角色创建上传
    /////////////////////////////////////////////////
    private void toCreateRole(SdkCommand cmd){
        String dsid = "";
        String dsname = "";
        String drid = "";
        String drname = "";
        String drlevel = "";
        String dmoney = "";
        String dgname = "";
        String dvlevel = "";
        String dctime = "";

        // As in toPay, the first missing key stops the reads, leaving it and all later fields as
        // "".
        try {
            dsid = cmd.oData.getString("dsid");
            dsname = cmd.oData.getString("dsname");
            drid = cmd.oData.getString("drid");
            drname = cmd.oData.getString("drname");
            drlevel = cmd.oData.getString("drlevel");
            dmoney = cmd.oData.getString("dmoney");
            dgname = cmd.oData.getString("dgname");
            dvlevel = cmd.oData.getString("dvlevel");
            dctime = cmd.oData.getString("dctime");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> roleInfo = new HashMap<String, String>();
        roleInfo.put("serverId", dsid);    //角色所在服务器ID
        roleInfo.put("serverName", dsname);  //角色所在服务器名称
        roleInfo.put("roleId", drid);    //角色id
        roleInfo.put("roleName", drname);    //角色名称
        roleInfo.put("roleLevel", drlevel);         //角色等级
        roleInfo.put("balance", dmoney);           //角色当前余额
        roleInfo.put("partyName", dgname);  //角色所在公会
        roleInfo.put("vipLevel", dvlevel);           //VIP等级
        roleInfo.put("roleCTime", dctime);    //角色创建时间
        roleInfo.put("roleLevelMTime", "-1");    //角色等级变化时间，创建时传-1
        // The map's keys are the field names this SDK call receives; the values are passed on as
        // strings exactly as the game sent them.
        SQwanCore.getInstance().creatRoleInfo(roleInfo);

    }
    /////////////////////////////////////////////////
    // 上报数据
    /////////////////////////////////////////////////
    private void toSubmitData(SdkCommand cmd){
        String dsid = "";
        String dsname = "";
        String drid = "";
        String drname = "";
        String drlevel = "";
        String dmoney = "";
        String dgname = "";
        String dvlevel = "";
        String dctime = "";
        String dltime = "";

        // Same read rule as toCreateRole: the first missing key leaves it and the rest as "".
        try {
            dsid = cmd.oData.getString("dsid");
            dsname = cmd.oData.getString("dsname");
            drid = cmd.oData.getString("drid");
            drname = cmd.oData.getString("drname");
            drlevel = cmd.oData.getString("drlevel");
            dmoney = cmd.oData.getString("dmoney");
            dgname = cmd.oData.getString("dgname");
            dvlevel = cmd.oData.getString("dvlevel");
            dctime = cmd.oData.getString("dctime");
            dltime = cmd.oData.getString("dltime");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same keys as creation, except roleLevelMTime comes from the game's dltime instead of the
        // fixed -1.
        HashMap<String, String> roleInfo = new HashMap<String, String>();
        roleInfo.put("serverId", dsid);    //角色所在服务器ID
        roleInfo.put("serverName", dsname);  //角色所在服务器名称
        roleInfo.put("roleId", drid);    //角色id
        roleInfo.put("roleName", drname);    //角色名称
        roleInfo.put("roleLevel", drlevel);         //角色等级
        roleInfo.put("balance", dmoney);           //角色当前余额
        roleInfo.put("partyName", dgname);  //角色所在公会
        roleInfo.put("vipLevel", dvlevel);           //VIP等级
        roleInfo.put("roleCTime", dctime);    //角色创建时间
        roleInfo.put("roleLevelMTime", dltime);    //角色等级变化时间
        // Reports the role state through submitRoleInfo; toUpgradeData builds the identical map
        // but sends it through upgradeRoleInfo.
        SQwanCore.getInstance().submitRoleInfo(roleInfo);
    }
    private void toUpgradeData(SdkCommand cmd){
        String dsid = "";
        String dsname = "";
        String drid = "";
        String drname = "";
        String drlevel = "";
        String dmoney = "";
        String dgname = "";
        String dvlevel = "";
        String dctime = "";
        String dltime = "";

        try {
            dsid = cmd.oData.getString("dsid");
            dsname = cmd.oData.getString("dsname");
            drid = cmd.oData.getString("drid");
            drname = cmd.oData.getString("drname");
            drlevel = cmd.oData.getString("drlevel");
            dmoney = cmd.oData.getString("dmoney");
            dgname = cmd.oData.getString("dgname");
            dvlevel = cmd.oData.getString("dvlevel");
            dctime = cmd.oData.getString("dctime");
            dltime = cmd.oData.getString("dltime");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> roleInfo = new HashMap<String, String>();
        roleInfo.put("serverId", dsid);    //角色所在服务器ID
        roleInfo.put("serverName", dsname);  //角色所在服务器名称
        roleInfo.put("roleId", drid);    //角色id
        roleInfo.put("roleName", drname);    //角色名称
        roleInfo.put("roleLevel", drlevel);         //角色等级
        roleInfo.put("balance", dmoney);           //角色当前余额
        roleInfo.put("partyName", dgname);  //角色所在公会
        roleInfo.put("vipLevel", dvlevel);           //VIP等级
        roleInfo.put("roleCTime", dctime);    //角色创建时间
        roleInfo.put("roleLevelMTime", dltime);    //角色等级变化时间
        // Only the SDK method differs from toSubmitData; the game chooses between them with
        // COMMANDTYPE_SUBINFON or COMMANDTYPE_UPGRADE.
        SQwanCore.getInstance().upgradeRoleInfo(roleInfo);
    }
    /////////////////////////////////////////////////
    // 统计数据上报
    /////////////////////////////////////////////////
    private void toSubmitStatisticInfo(){
        // Sends a fixed type string and fixed text; nothing from the game is included.
        SQwanCore.getInstance().submitStatisticsInfo("consume","特定数据格式");
    }


    /////////////////////////////////////////////////
    // 获取应用信息
    /////////////////////////////////////////////////
    private void toReqAppInfo(){
        //可以获取 gameid(项目id) partner(渠道) refer(分包) 三个字段
        sqAppConfig = SQwanCore.getInstance().getAppConfig();
        sqAppConfig.getGameid();
        sqAppConfig.getPartner();
        sqAppConfig.getRefer();
    }

    /////////////////////////////////////////////////
    // 打开分享面板
    /////////////////////////////////////////////////
    private void toShare(SdkCommand cmd)
    {
        // Every share field comes from the loaded GameConfig; cmd is not read, so the game cannot
        // change what is shared per call.
        SQwanCore.getInstance().shareToWX(MainActivity.getInstance(), GameConfig.getInstance().sTitle, GameConfig.getInstance().sDesc,
                GameConfig.getInstance().sWebUrl, GameConfig.getInstance().sImageUrl,
                GameConfig.getInstance().nResourceType, new SQResultListener() {

                    @Override
                    public void onSuccess(Bundle msg) {
                    }

                    @Override
                    public void onFailture(int code, String msg) {
                        // A share failure is only printed to standard output, and neither outcome
                        // is reported back to the game.
                        System.out.println(msg);
                    }
                });
    }

    /////////////////////////////////////////////////
    // 显示个人信息面板
    /////////////////////////////////////////////////
    private void showPersonal()
    {
        SQwanCore.getInstance().showSQPersonalDialog(MainActivity.getInstance());
    }

    /////////////////////////////////////////////////
    // 基本生命模式
    /////////////////////////////////////////////////
    @Override
    public void onStart()
    {
        // Each lifecycle override forwards its Activity event to the SDK unchanged; the host
        // Activity must call them in its own matching callbacks.
        SQwanCore.getInstance().onStart();
        Log.w(Sdk37Worker.class.getSimpleName(), "sdk 启动成功...");
    }

    @Override
    public void onRestart()
    {
        SQwanCore.getInstance().onRestart();
    }

    @Override
    public void onResume()
    {
        SQwanCore.getInstance().onResume();
    }

    @Override
    public void onPause()
    {
        SQwanCore.getInstance().onPause();
    }

    @Override
    public void onStop()
    {
        SQwanCore.getInstance().onStop();
    }

    @Override
    public void onDestroy()
    {
        SQwanCore.getInstance().onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        SQwanCore.getInstance().onActivityResult(requestCode, resultCode,intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        SQwanCore.getInstance().onNewIntent(intent);
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the back key is handled: it opens the SDK exit dialog, and the process ends only if
        // the user confirms there.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            SQwanCore.getInstance().showExitDailog(MainActivity.getInstance(), new SQResultListener() {
                @Override
                public void onSuccess(Bundle msg) {
                    pressBackBtn();
                }

                @Override
                public void onFailture(int code, String msg) {
                }
            });
        }
    }

    public void pressBackBtn()
    {
        // Ends the whole process, so no further lifecycle callbacks or cleanup run.
        System.exit(0);
    }
    /////////////////////////////////////////////////
    // 验证登入
    /////////////////////////////////////////////////
    private void verifyLogin(String uid, String timestamp, String sign, String gid, String pid)
    {
        FirebaseAnalyticsManager.getInstance().androidLogEvent("verifyLogin", "Start");
        // A call that arrives while a verify is pending is dropped, not queued, so its token is
        // never checked.
        if (!bVerify)
        {
            if (requestQueue == null)
            {
                requestQueue = Volley.newRequestQueue(MainActivity.getInstance());
            }

            // The SDK values are kept in fields before the request goes out, so
            // pushGameAccountData can send pid even though the verify reply does not carry it.
            this.gid = gid;
            this.pid = pid;
            this.token = sign;
            // The token is appended as given, so a sVerifyUrl of "base" and a token "abc" yield
            // "base?token=abc".
            String url = GameConfig.getInstance().sVerifyUrl + "?token=" + sign;
            Log.e("IdleGods", "请求地址 = [" + GameConfig.getInstance().sVerifyUrl + "]");
            // The flag is raised before the request is queued and lowered in both the response and
            // error callbacks, which keeps the guard above in force for the whole round trip.
            bVerify = true;
            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    FirebaseAnalyticsManager.getInstance().androidLogEvent("verifyLogin", "Success");
                    Log.e("IdleGods", "验证成功");
                    // The reply is parsed before the flag clears, so a verify started from inside
                    // pushVerifyData at this moment would be dropped by the guard.
                    pushVerifyData(response);
                    bVerify = false;
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    FirebaseAnalyticsManager.getInstance().androidLogEvent("verifyLogin", "Fail");
                    Toast.makeText(MainActivity.getInstance(), "验证失败: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e("IdleGods", "验证失败: " + error.getMessage());
                    // A network or HTTP error sends the game back to login and reopens the
                    // change-account dialog, so the user can log in again.
                    toLogout();
                    bVerify = false;
                }
            });

            requestQueue.add(request);
        }
    }
    /////////////////////////////////////////////////
    // 处理验证数据
    /////////////////////////////////////////////////
    private void pushVerifyData(String response)
    {
        FirebaseAnalyticsManager.getInstance().androidLogEvent("verifyParse", "Start");
        JSONObject jsonObject = null;
        try
        {
            // A body that is not JSON only shows a toast: jsonObject stays null and no code branch
            // below runs.
            jsonObject = new JSONObject(response);
        }
        catch (JSONException e)
        {
            Toast.makeText(MainActivity.getInstance(), "SDK验证Json失败", Toast.LENGTH_LONG).show();
        }

        if (jsonObject != null)
        {
            // code is read before data, so a reply that has code but lacks data or one of its keys
            // still reaches the branches below, with only the fields read before the exception
            // updated.
            String code = "";
            try
            {
                //code 为 -1 表示服务器维护中，0 表示成功
                code = jsonObject.getString("code");
                JSONObject data = jsonObject.getJSONObject("data");
                String url = data.getString("gatewayUrl");
                this.timestamp = data.getString("timestamp");
                this.sign = data.getString("sign");
                this.uid = data.getString("uid");
                this.lastServer = data.getString("lastServer");
                // gatewayUrl has the form host:port and is split at the first colon, so
                // "gate:7001" gives ip "gate" and port "7001". Without a colon, all of it is the ip
                // and the port is "".
                int colon = url.indexOf(":");
                // The host and port come from the first colon, as the comment above states.
                this.ip = colon < 0 ? url : url.substring(0, colon);
                this.port = colon < 0 ? "" : url.substring(colon+1);
                this.announcementTitle = data.getString("announcementTitle");
                this.announcementContent = data.getString("announcementContent");
                this.announcementDate = data.getString("announcementDate");
                this.serverId = data.getString("serverId");
                this.serverName = data.getString("serverName");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            // "-1" means maintenance and "0" means success; any other value, including the "" left
            // when code is missing, is treated as an unknown error, and both error paths send the
            // user back through toLogout.
            if (code.equals("-1"))
            {
                FirebaseAnalyticsManager.getInstance().androidLogEvent("verifyParse", "The server has been maintained");
                toLogout();
                Toast.makeText(MainActivity.getInstance(), "服务器维护中", Toast.LENGTH_LONG).show();
                Toast.makeText(MainActivity.getInstance(), "The server has been maintained", Toast.LENGTH_LONG).show();
            }
            else if (code.equals("0"))
            {
                FirebaseAnalyticsManager.getInstance().androidLogEvent("verifyParse Success", "");
                // Only code "0" delivers the stored account data to the game.
                pushGameAccountData();

            }
            else
            {
                FirebaseAnalyticsManager.getInstance().androidLogEvent("verifyParse Fail", code);
                toLogout();
                Toast.makeText(MainActivity.getInstance(), "账号校验发生未知错误:" + code, Toast.LENGTH_LONG).show();
            }
        }
    }
    /////////////////////////////////////////////////
    // 上传游戏账号数据
    /////////////////////////////////////////////////
    private void pushGameAccountData(){
        // Packs the fields stored by pushVerifyData into one COMMANDTYPE_LOGIN object; with
        // Android's JSONObject, putting a null value removes the key, so fields never set are left
        // out rather than sent as null.
        JSONObject objCallBack = new JSONObject();
        try {
            objCallBack.put("CommandType", "COMMANDTYPE_LOGIN");
            objCallBack.put("timestamp", timestamp);
            objCallBack.put("sign", sign);
            objCallBack.put("uid", uid);
            objCallBack.put("lastServer", lastServer);
            objCallBack.put("ip", ip);
            objCallBack.put("port", port);
            objCallBack.put("pid", pid);
            objCallBack.put("deviceType", "ANDROID");
            // uuid is the Firebase instance id of this app install.
            objCallBack.put("uuid", FirebaseInstanceId.getInstance().getId());
            objCallBack.put("announcementTitle", announcementTitle);
            objCallBack.put("announcementContent", announcementContent);
            objCallBack.put("announcementDate", announcementDate);
            // reportRoot comes from the loaded GameConfig, not from the verify reply.
            objCallBack.put("reportRoot", GameConfig.getInstance().sReportRoot);

            objCallBack.put("serverId", serverId);
            objCallBack.put("serverName", serverName);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String param = objCallBack.toString();
        FirebaseAnalyticsManager.getInstance().androidLogEvent("pushGameAccountData", "");
        platformToGame(param);
    }

    private void platformToGame(String param)
    {
        // 转义后放入单引号 JS 字符串字面量
        String escaped = param.replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes are doubled before quotes are escaped, because the other order would double
        // the backslash just added; for example a'b becomes a\'b and a\b becomes a\\b.
        // JSONObject.toString already escapes control characters such as newlines, so the literal
        // stays on one line.
        ConchJNI.RunJS("platformToGame('" + escaped + "')");
    }

    /////////////////////////////////////////////////
    // firebase 事件跟踪
    /////////////////////////////////////////////////
    private void logEvent(SdkCommand cmd)
    {
        String name = "";
        String param = "";
        try {
            // A missing name leaves both values as ""; a missing param leaves only param as "",
            // and the event is logged either way.
            name = cmd.oData.getString("name");
            param = cmd.oData.getString("param");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FirebaseAnalyticsManager.getInstance().logEvent(name, param);
    }

    /////////////////////////////////////////////////
    // 初始化完成
    /////////////////////////////////////////////////
    private void initFinish(SdkCommand cmd)
    {

    }

    /////////////////////////////////////////////////
    // 取得游戏配置
    /////////////////////////////////////////////////
    public void loadGameConfig()
    {
        // The flag is cleared first and set again only by a successful parse, so a failed download
        // leaves it false and the next init call fetches the config again.
        bGameConfig = false;

        if (requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(MainActivity.getInstance());
        }
        // The config URL comes from AndroidConfig, which must be loaded before init runs.
        String url = AndroidConfig.getInstance().sGameConfig;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // The response is parsed before the event is logged, so bGameConfig is already set
                // when the success event is recorded.
                parseGameConfig(response);
                FirebaseAnalyticsManager.getInstance().androidLogEvent("requestVerifyJson", "1");
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                FirebaseAnalyticsManager.getInstance().androidLogEvent("requestVerifyJson", "0");
                // On failure only a toast appears; nothing here schedules a new attempt.
                Toast.makeText(MainActivity.getInstance(), "读取配置应用配置文件失败，请检查网络后重试", Toast.LENGTH_LONG).show();

            }
        });

        requestQueue.add(request);
    }

    /////////////////////////////////////////////////
    // 解析游戏配置
    /////////////////////////////////////////////////
    public void parseGameConfig(String res)
    {
        // bGameConfig becomes true only when GameConfig accepts the text; a rejected config leaves
        // it false, so init keeps fetching it.
        bGameConfig = GameConfig.getInstance().resolveNetConfigProperties(res);
    }

    public String fixString(String val)
    {
        // Doubles every backslash and changes nothing else, so a\b becomes a\\b; quotes are left
        // as they are, unlike the escaping in platformToGame.
        return val.replace("\\", "\\\\");
    }
}
