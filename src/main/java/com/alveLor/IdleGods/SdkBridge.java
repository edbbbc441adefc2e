/*
 * Routes calls from the game side to per-SDK worker objects, kept in a map keyed by an SDK type
 * string, with one worker registered at construction. A JSON command string is parsed into an
 * SdkCommand holding the SDK type, its "CommandType" field and the whole JSON object, then handed
 * to the matching worker. Activity lifecycle callbacks are logged as analytics events and
 * forwarded the same way, and a lookup that finds no worker is skipped. A static helper checks
 * whether a name exists at the top level of the app's assets.
 */
package com.alveLor.IdleGods;

import android.content.Intent;
import android.content.res.AssetManager;
import android.view.KeyEvent;

import com.alveLor.IdleGods.firebase.FirebaseAnalyticsManager;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkBridge {

	public final static String SDKTYPE_37 = "SDKTYPE_37";
	
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static SdkBridge _ins;

    public Boolean bInit = false;
    
    /**
     * Maps an SDK type string to its worker; only the constructor puts entries, so the set of
     * types is fixed once the object exists.
     */
    private HashMap<String, SdkWorker> _sdkWorkers = new HashMap<String, SdkWorker>();
    
    public SdkBridge() {
    	_sdkWorkers.put(SDKTYPE_37, new Sdk37Worker());
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SdkBridge getInstance() {
        if (_ins == null) {
            _ins = new SdkBridge();
        }
        return _ins;
    }

    /**
     * Calls init on the worker registered for the given type, so the type should be one the
     * constructor put in the map.
     */
    public void sdkInit(String sSdkType) {
    	
    	SdkWorker sqSdk = _sdkWorkers.get(sSdkType);
    	sqSdk.init();
    }


    /**
     * For example, {"CommandType":"COMMANDTYPE_PAY"} with SDKTYPE_37 reaches that worker's
     * doCommand with sCommandType "COMMANDTYPE_PAY" and oData holding the parsed object.
     */
    public void doSomething(String sSdkType, String cmdParam) {
        SdkCommand sdkC = resolveJsonParam(sSdkType, cmdParam);
        doCommand(sdkC);
    }

    private void doCommand(SdkCommand cmd) {
        SdkWorker sdk = getWorker(cmd.sSdkType);
        if (sdk != null) {
            sdk.doCommand(cmd);
        }
    }

    private SdkWorker getWorker(String sSdkType) {
        return _sdkWorkers.get(sSdkType);
    }

    /**
     * If the JSON cannot be parsed or has no "CommandType" string, the exception is printed and an
     * SdkCommand whose fields were never assigned here is returned.
     */
    private SdkCommand resolveJsonParam(String sSdkType, String sJsonParam) {
        SdkCommand sdkCommand = new SdkCommand();
        try {
            JSONObject objParam = new JSONObject(sJsonParam);
            String sCommandType = objParam.getString("CommandType");
            // Fields are set only after getString succeeds, so a command never carries a type
            // without its data.
            sdkCommand.sSdkType = sSdkType;
            sdkCommand.sCommandType = sCommandType;
            sdkCommand.oData = objParam;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sdkCommand;
    }

    //生命周期
    public void onStart(String sSdkType) {

    	// Each lifecycle hook logs its own name as an analytics event before forwarding, whether
    	// or not a worker is registered for the type.
    	FirebaseAnalyticsManager.getInstance().androidLogEvent("onStart", "");

        SdkWorker sdk = getWorker(sSdkType);
        if (sdk != null) {
            sdk.onStart();
        }
    }

    public void onRestart(String sSdkType) {

    	FirebaseAnalyticsManager.getInstance().androidLogEvent("onRestart", "");

        SdkWorker sdk = getWorker(sSdkType);	
        if (sdk != null) {
            sdk.onRestart();
        }
    }

    public void onResume(String sSdkType) {
    	FirebaseAnalyticsManager.getInstance().androidLogEvent("onResume", "");
        SdkWorker sdk = getWorker(sSdkType);
        if (sdk != null) {
            sdk.onResume();
        }
    }

    public void onPause(String sSdkType) {
    	FirebaseAnalyticsManager.getInstance().androidLogEvent("onPause", "");
        SdkWorker sdk = getWorker(sSdkType);
        if (sdk != null) {
            sdk.onPause();
        }
    }

    public void onStop(String sSdkType) {
    	
    	FirebaseAnalyticsManager.getInstance().androidLogEvent("onStop", "");
        SdkWorker sdk = getWorker(sSdkType);
        if (sdk != null) {
            sdk.onStop();
        }
    }

    public void onDestroy(String sSdkType) {
    	FirebaseAnalyticsManager.getInstance().androidLogEvent("onDestroy", "");
        SdkWorker sdk = getWorker(sSdkType);	
        if (sdk != null) {
            sdk.onDestroy();
        }
    }

    /**
     * Unlike the lifecycle hooks above, this and onNewIntent forward without logging an event.
     */
    public void onActivityResult(String sSdkType, int requestCode, int resultCode, Intent data) {
        SdkWorker sdk = getWorker(sSdkType);
        if (sdk != null) {
            sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(String sSdkType, Intent intent) {
        SdkWorker sdk = getWorker(sSdkType);
        if (sdk != null) {
            sdk.onNewIntent(intent);
        }
    }

    public void onKeyDown(String sSdkType, int keyCode, KeyEvent event) {
        // Only the back key is forwarded; every other key code returns here.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return;
        }
        SdkWorker sdk = getWorker(sSdkType);
        if (sdk != null) {
            sdk.onKeyDown(keyCode, event);
        }
    }


    /**
     * Lists only names directly under the assets root, so a path with a folder such as "dir/file"
     * never matches; the argument is trimmed but the listed names are not. Returns false if
     * listing throws.
     */
    public static boolean bAssetsFile(String filePath) {
        AssetManager asm = MainActivity.getInstance().getAssets();
        String fileList[] = null;
        boolean bFound = false;
        try {
            fileList = asm.list("");
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].equals(filePath.trim())) {
                    bFound = true;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bFound;
    }
}
