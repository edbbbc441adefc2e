/*
 * Sends JSON commands to SdkBridge the way the game's script does, then checks the results through
 * Robolectric's logs and toasts. The ConchJNI log shows what the game received, the SQwanCore log
 * shows what the SDK was given, and the FirebaseAnalytics log and shown toasts cover the rest.
 * Tests that change the server's answers first call serveOwnFiles, which restarts GameServer on a
 * per-test temporary folder, so later write calls affect only that test. Tests that need a
 * verified account wait in launchWithConfig until the config has arrived.
 */
package com.alveLor.IdleGods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sqwan.msdk.SQwanCore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

public class GameCommandsTest extends AppTestBase {
    private static final String LOGIN = "{\"CommandType\":\"COMMANDTYPE_REQUEST_SDK_LOGIN\"}";
    private static final String LOGOUT = "{\"CommandType\":\"COMMANDTYPE_LOGOUT\"}";
    /**
     * PAY carries every field the pay call takes, in the order SQwanCore.pay logs them, so the
     * expected log line can be read straight off this string.
     */
    private static final String PAY = "{\"CommandType\":\"COMMANDTYPE_PAY\",\"doid\":\"o1\",\"dpt\":\"60元宝\",\"dcn\":\"元宝\","
            + "\"dsid\":\"1\",\"dsname\":\"一服\",\"dext\":\"x\",\"drid\":\"r1\",\"drname\":\"Zeus\",\"drlevel\":\"10\","
            + "\"dmoney\":\"6\",\"dradio\":\"10\"}";

    /**
     * TemporaryFolder gives each test an empty folder and deletes it afterwards; it is served only
     * after serveOwnFiles runs.
     */
    @Rule
    public TemporaryFolder serverFiles = new TemporaryFolder();

    /** Serves serverFiles, with the real game config unless other files are written there. */
    private void serveOwnFiles() throws Exception {
        // The config is copied first because launch fetches game_config.json from the served
        // folder; without it the launch takes the read-failure path checked in the first test.
        Files.copy(new File(SERVER_FILES, "game_config.json").toPath(), serverFile("game_config.json").toPath());
        GameServer.start(serverFiles.getRoot());
    }

    private File serverFile(String name) {
        return new File(serverFiles.getRoot(), name);
    }

    private void write(String name, String body) throws Exception {
        Files.write(serverFile(name).toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** The platformToGame calls the game's script received, each as its JSON. */
    private static List<String> loginsToGame() {
        // Pulls the argument out of each logged platformToGame('...') call: the prefix and the
        // last two characters, the closing quote and parenthesis, are cut off. Doubled backslashes
        // are then collapsed so the text parses as JSON again.
        return logs("ConchJNI").stream().filter(s -> s.startsWith("platformToGame('"))
                .map(s -> s.substring("platformToGame('".length(), s.length() - 2).replace("\\\\", "\\"))
                .collect(Collectors.toList());
    }

    /**
     * An empty list makes get(-1) throw, so a missing log entry fails the test.
     */
    private static String last(List<String> messages) {
        return messages.get(messages.size() - 1);
    }

    @Test
    public void badGameConfigRepliesToastAndConfigIsFetchedAgainOnNextInit() throws Exception {
        // Three broken configs in a row: text that is not JSON, JSON without the expected fields,
        // and no file at all. Each launch must end in a toast rather than a crash, and the last
        // launch shows the config is fetched again instead of an earlier failure being kept.
        serveOwnFiles();
        write("game_config.json", "not json");
        launch();
        idleUntil(() -> ShadowToast.showedToast("应用配置文件解析失败"));

        // Clearing the toast record stops the next wait from passing on the previous launch's
        // toast.
        ShadowToast.reset();
        write("game_config.json", "{\"ShareTitle\":\"t\",\"ShareDesc\":\"d\"}");
        launch();
        idleUntil(() -> ShadowToast.showedToast("应用配置文件解析失败"));

        assertTrue(serverFile("game_config.json").delete());
        launch();
        idleUntil(() -> ShadowToast.showedToast("读取配置应用配置文件失败，请检查网络后重试"));

        // GameConfig was cleared only when the test began, so these values prove that the final
        // launch fetched the real config again.
        serveOwnFiles();
        launchWithConfig();
        GameConfig config = GameConfig.getInstance();
        assertEquals("众神放置", config.sTitle);
        assertEquals("一起来放置众神", config.sDesc);
        assertEquals("http://127.0.0.1:18080/share.html", config.sWebUrl);
        assertEquals("http://127.0.0.1:18080/share.jpg", config.sImageUrl);
        assertEquals(1, config.nResourceType);
        assertEquals("http://127.0.0.1:18080/report", config.sReportRoot);
    }

    @Test
    public void loginSendsVerifiedAccountToGameAndReplaysIt() throws Exception {
        // The first LOGIN runs the SDK login and then the verify request. The game gets one
        // platformToGame call with the verify response's data fields plus values the app adds: ip
        // and port, pid, device type, the Firebase instance id and the report root from the game
        // config.
        launchWithConfig();
        send(LOGIN);
        idleUntil(() -> loginsToGame().size() == 1);

        JSONObject login = new JSONObject(loginsToGame().get(0));
        JSONObject verified = new JSONObject(new String(Files.readAllBytes(new File(SERVER_FILES, "verify.json").toPath()),
                StandardCharsets.UTF_8)).getJSONObject("data");
        // Each of these keys must be copied unchanged from verify.json's data object into the
        // login sent to the game.
        for (String key : new String[] {"uid", "sign", "timestamp", "lastServer", "announcementTitle",
                "announcementContent", "announcementDate", "serverId", "serverName"}) {
            assertEquals(key, verified.getString(key), login.getString(key));
        }
        assertEquals("COMMANDTYPE_LOGIN", login.getString("CommandType"));
        // ip and port come from splitting the host:port gateway in verify.json; the case with no
        // port is checked in the logout test.
        assertEquals("127.0.0.1", login.getString("ip"));
        assertEquals("7001", login.getString("port"));
        assertEquals("1", login.getString("pid"));
        assertEquals("ANDROID", login.getString("deviceType"));
        // The instance id is a random UUID made on first use, so it is compared with the current
        // value rather than a literal.
        assertEquals(FirebaseInstanceId.getInstance().getId(), login.getString("uuid"));
        assertEquals("http://127.0.0.1:18080/report", login.getString("reportRoot"));

        // Replayed at once from the stored data: no new SDK login or verify request.
        send(LOGIN);
        // No idle is needed here: the replayed login is logged before send returns.
        assertEquals(2, loginsToGame().size());
        assertEquals(loginsToGame().get(0), loginsToGame().get(1));
        // A single "login" entry shows that SQwanCore.login ran once across both commands.
        assertEquals(1, Collections.frequency(logs("SQwanCore"), "login"));
    }

    @Test
    public void failedVerificationToastsAndReopensAccountPanel() throws Exception {
        // Own files are needed because this test rewrites verify.json three times.
        serveOwnFiles();
        launchWithConfig();
        // Code -1 with null data brings up two toasts, sends toLogin() to the game and opens the
        // SDK account panel through changeAccount.
        write("verify.json", "{\"code\":\"-1\",\"data\":null}");
        send(LOGIN);
        idleUntil(() -> ShadowToast.showedToast("The server has been maintained"));
        assertTrue(ShadowToast.showedToast("服务器维护中"));
        // toLogin() being the only ConchJNI message shows that no login reached the game.
        assertEquals(Collections.singletonList("toLogin()"), logs("ConchJNI"));
        assertEquals(1, Collections.frequency(logs("SQwanCore"), "changeAccount"));

        // An unknown code such as 3 appears in the toast with its number; LOGOUT is what starts
        // this new verification.
        write("verify.json", "{\"code\":\"3\"}");
        send(LOGOUT);
        idleUntil(() -> ShadowToast.showedToast("账号校验发生未知错误:3"));
        assertEquals(3, Collections.frequency(logs("SQwanCore"), "changeAccount"));

        // With verify.json gone the request itself fails, and only the toast's fixed prefix is
        // checked.
        assertTrue(serverFile("verify.json").delete());
        send(LOGOUT);
        idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("验证失败: "));
        assertEquals(5, Collections.frequency(logs("SQwanCore"), "changeAccount"));
        // None of the three failures sent a login to the game.
        assertTrue(loginsToGame().isEmpty());
    }

    @Test
    public void logoutAndSdkAccountListenersLeadToNewVerification() throws Exception {
        // Three routes each end in a verified login sent to the game: the LOGOUT command, the
        // SDK's switch-account listener and its back-to-game-login listener. Together they produce
        // three toLogin() messages.
        launchWithConfig();
        send(LOGOUT);
        idleUntil(() -> loginsToGame().size() == 1);

        // The Bundle carries the same keys as the SDK's login and changeAccount answers: token,
        // gid and pid.
        Bundle account = new Bundle();
        account.putString("token", "t2");
        account.putString("gid", "1");
        account.putString("pid", "1");
        SQwanCore.getInstance().switchAccountListener.onSuccess(account);
        idleUntil(() -> loginsToGame().size() == 2);

        // Even with an empty Bundle, this listener still leads to a new verified login.
        SQwanCore.getInstance().backToGameLoginListener.onSuccess(new Bundle());
        idleUntil(() -> loginsToGame().size() == 3);
        assertEquals(3, Collections.frequency(logs("ConchJNI"), "toLogin()"));

        // A gateway without a port is handed on as the host alone.
        serveOwnFiles();
        // Rewrites the gateway from host:port to a bare host, leaving the rest of verify.json
        // unchanged.
        write("verify.json", new String(Files.readAllBytes(new File(SERVER_FILES, "verify.json").toPath()),
                StandardCharsets.UTF_8).replace("127.0.0.1:7001", "gate"));
        send(LOGOUT);
        idleUntil(() -> loginsToGame().size() == 4);
        JSONObject login = new JSONObject(last(loginsToGame()));
        assertEquals("gate", login.getString("ip"));
        // port is present as an empty string; a missing key would make getString throw.
        assertEquals("", login.getString("port"));
    }

    @Test
    public void payAnswersUnpaidUnlessBillingApproves() throws Exception {
        // A plain launch is enough, since paying doesn't wait for the server config.
        launch();
        send(PAY);
        // The fields reach SQwanCore.pay in order, with drlevel, dmoney and dradio passed as ints.
        // The game's callback then reports Result -1 for the declined payment.
        assertEquals("pay o1 60元宝 元宝 1 一服 x r1 Zeus 10 6 10", last(logs("SQwanCore")));
        assertEquals("{\"CommandType\":\"COMMANDTYPE_PAY\",\"Result\":-1}", last(logs("LayaPlatformCallback")));

        // A pay command without its ratio opens no payment.
        send(PAY.replace(",\"dradio\":\"10\"", ""));
        assertEquals(1, logs("LayaPlatformCallback").size());

        // bPayApproved makes the SDK answer success, which the game sees as Result 0.
        SQwanCore.getInstance().bPayApproved = true;
        send(PAY);
        assertEquals("{\"CommandType\":\"COMMANDTYPE_PAY\",\"Result\":0}", last(logs("LayaPlatformCallback")));
    }

    @Test
    public void roleReportsReachSdkWithMappedFields() throws Exception {
        launch();
        // One role payload is shared by create, submit and upgrade. dltime 200 comes back as
        // roleLevelMTime for submit and upgrade, but creation reports -1.
        String role = "\"dsid\":\"1\",\"dsname\":\"一服\",\"drid\":\"r1\",\"drname\":\"Zeus\",\"drlevel\":\"10\","
                + "\"dmoney\":\"60\",\"dgname\":\"Olympus\",\"dvlevel\":\"2\",\"dctime\":\"100\",\"dltime\":\"200\"}";
        send("{\"CommandType\":\"COMMANDTYPE_CREATE\"," + role);
        send("{\"CommandType\":\"COMMANDTYPE_SUBINFON\"," + role);
        send("{\"CommandType\":\"COMMANDTYPE_UPGRADE\"," + role);

        // The filter drops lifecycle and other SDK lines, leaving the three reports in the order
        // they were sent.
        List<String> reports = logs("SQwanCore").stream().filter(s -> s.contains("RoleInfo")).collect(Collectors.toList());
        assertEquals("creatRoleInfo " + roleInfo("-1"), reports.get(0));
        assertEquals("submitRoleInfo " + roleInfo("200"), reports.get(1));
        assertEquals("upgradeRoleInfo " + roleInfo("200"), reports.get(2));
    }

    /**
     * The maps are compared by their toString output. This relies on the app's map listing the
     * same entries in the same order as this HashMap.
     */
    private static HashMap<String, String> roleInfo(String levelTime) {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("serverId", "1");
        info.put("serverName", "一服");
        info.put("roleId", "r1");
        info.put("roleName", "Zeus");
        info.put("roleLevel", "10");
        info.put("balance", "60");
        info.put("partyName", "Olympus");
        info.put("vipLevel", "2");
        info.put("roleCTime", "100");
        info.put("roleLevelMTime", levelTime);
        return info;
    }

    @Test
    public void shareSendsConfigAndScreenshotComesFromAssets() throws Exception {
        // Sharing takes the title, description, web and image URLs and resource type from the
        // fetched game config, hence launchWithConfig.
        launchWithConfig();
        send("{\"CommandType\":\"COMMANDTYPE_SHARE\"}");
        assertEquals("shareToWX 众神放置 一起来放置众神 http://127.0.0.1:18080/share.html http://127.0.0.1:18080/share.jpg 1",
                last(logs("SQwanCore")));

        // Only 1.jpg is shipped, so any other pick falls back to it.
        for (int i = 0; i < 10; i++) {
            // Calls the screenshot listener the app registered, as the SDK's share flow would;
            // each result must be the 64-pixel-wide image shipped in the assets.
            Bitmap screenshot = SQwanCore.getInstance().screenshotListener.createScreenshot();
            assertEquals(64, screenshot.getWidth());
        }
    }

    @Test
    public void gameEventsReachAnalytics() throws Exception {
        launch();
        send("{\"CommandType\":\"COMMANDTYPE_LOGEVENT\",\"name\":\"level_up\",\"param\":\"5\"}");
        // The game's param reaches Firebase under the key "param".
        assertEquals("level_up Bundle[{param=5}]", last(logs("FirebaseAnalytics")));
    }

    @Test
    public void malformedCommandsAndUnknownSdkAreIgnored() throws Exception {
        launch();
        // The count is taken first so that events logged during launch don't affect the
        // comparison.
        int events = logs("FirebaseAnalytics").size();
        send("not json");
        send("{\"name\":\"no command type\"}");
        // A valid LOGEVENT must also be dropped when it comes under any SDK type other than
        // SDKTYPE_37.
        SdkBridge.getInstance().doSomething("SDKTYPE_OTHER", "{\"CommandType\":\"COMMANDTYPE_LOGEVENT\",\"name\":\"a\",\"param\":\"b\"}");
        assertEquals(events, logs("FirebaseAnalytics").size());
        // The activity stays open after all three inputs.
        assertFalse(activity.isFinishing());
    }
}
