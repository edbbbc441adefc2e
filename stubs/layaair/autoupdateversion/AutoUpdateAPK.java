/*
 * Stand-in for the LayaAir engine's APK updater, which is not served on the registries here and
 * has no update server to ask: it answers 1, "up to date".
 */
package layaair.autoupdateversion;

import android.content.Context;
import android.webkit.ValueCallback;

public class AutoUpdateAPK {
    public AutoUpdateAPK(Context context, ValueCallback<Integer> callback) {
        callback.onReceiveValue(1);
    }
}
