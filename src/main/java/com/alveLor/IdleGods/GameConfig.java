/*
 * Holds share, verification and report settings parsed from a JSON string into one shared
 * instance. Callers pass the JSON text to resolveNetConfigProperties and then read the public
 * fields, which keep their empty or zero defaults until a parse succeeds.
 */
package com.alveLor.IdleGods;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class GameConfig {
    public String sTitle = "";
    public String sDesc = "";
    public String sWebUrl = "";
    public String sImageUrl = "";
    public int nResourceType = 0;
    public String sVerifyUrl = "";
    public String sReportRoot = "";

    private static GameConfig _ins;

    public static GameConfig getInstance() {
        if (_ins == null) {
            _ins = new GameConfig();
        }

        return _ins;
    }

    public boolean resolveNetConfigProperties(String res) {
        boolean bSucceed = false;
        JSONObject jsonObject = null;
        // Invalid JSON shows a toast and leaves jsonObject null, so no field changes and the
        // method returns false.
        try {
            jsonObject = new JSONObject(res);
        } catch (JSONException e) {
            Toast.makeText(MainActivity.getInstance(), "应用配置文件解析失败", Toast.LENGTH_LONG).show();
        }

        if(jsonObject != null) {
            // Keys are read in order, and the first missing or mistyped required key throws;
            // fields assigned before it keep their new values, later ones are untouched, and the
            // result is false.
            try {
                sTitle = jsonObject.getString("ShareTitle");
                sDesc = jsonObject.getString("ShareDesc");
                sWebUrl = jsonObject.getString("ShareWebUrl");
                sImageUrl = jsonObject.getString("ShareImageUrl");
                nResourceType = jsonObject.getInt("ShareResourceType");
                sVerifyUrl = jsonObject.getString("VerifyURL");
                // ReportRoot is optional, and when it is absent sReportRoot keeps whatever value
                // it held before.
                if(jsonObject.has("ReportRoot")) {
                    sReportRoot = jsonObject.getString("ReportRoot");
                }

                bSucceed = true;
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.getInstance(), "应用配置文件解析失败", Toast.LENGTH_LONG).show();
            }
        }

        return bSucceed;
    }
}
