/*
 * Stand-in for the LayaAir engine, which is not served on the registries here: what the game's
 * script would receive is logged under the tag "LayaPlatformCallback".
 */
package layaair.game.PlatformInterface;

import android.util.Log;

public class LayaPlatformCallback {
    private static LayaPlatformCallback _ins;

    public static LayaPlatformCallback GetInstance() {
        if (_ins == null) {
            _ins = new LayaPlatformCallback();
        }
        return _ins;
    }

    public void LP_LoginCallback(String jsonParam) {
        Log.i("LayaPlatformCallback", jsonParam);
    }
}
