package com.alveLor.IdleGods;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The app side of the engine, handed to it in MainActivity.initEngine.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private Activity mActivity;

    public RuntimeProxy(Activity activity) {
        mActivity = activity;
    }
}
