/*
 * Stand-in for the LayaAir engine, which is not served on the registries here and is not rebuilt:
 * it keeps the runtime proxy and the options it is given, shows a plain View and logs its
 * lifecycle under the tag "GameEngine".
 */
package layaair.game.Market;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

public class GameEngine implements IPlugin {
    private static final String TAG = "GameEngine";

    private Context mContext;
    private IPluginRuntimeProxy mProxy;
    private HashMap<String, String> mOptions = new HashMap<String, String>();
    private View mView;

    public GameEngine(Context context) {
        mContext = context;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        mProxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        mOptions.put(key, value);
    }

    @Override
    public void game_plugin_init(int nDownloadThreadNum) {
        mView = new View(mContext);
        Log.i(TAG, "init " + mOptions);
    }

    @Override
    public View game_plugin_get_view() {
        return mView;
    }

    @Override
    public void game_plugin_onResume() {
        Log.i(TAG, "onResume");
    }

    @Override
    public void game_plugin_onPause() {
        Log.i(TAG, "onPause");
    }

    @Override
    public void game_plugin_onDestory() {
        Log.i(TAG, "onDestory");
    }
}
