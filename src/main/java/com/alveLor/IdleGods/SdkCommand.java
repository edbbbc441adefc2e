package com.alveLor.IdleGods;

import org.json.JSONObject;

/**
 * One command from the game, as SdkBridge parsed it from the game's JSON.
 */
public class SdkCommand {
    public String sSdkType;
    public String sCommandType;
    public JSONObject oData;
}
