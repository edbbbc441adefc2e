/*
 * Stand-in for the LayaAir engine's script bridge, which is not served on the registries here:
 * each script the game would run is logged under the tag "ConchJNI".
 */
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {
    public static void RunJS(String script) {
        Log.i("ConchJNI", script);
    }
}
