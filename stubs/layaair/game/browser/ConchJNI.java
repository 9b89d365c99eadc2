/*
 * Stand-in for the LayaAir engine's JNI bridge (the engine is not rebuilt here): RunJS logs the
 * script under the tag "ConchJNI", so a run sees what the game would be sent.
 */
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {
    public static void RunJS(String script) {
        Log.i("ConchJNI", script);
    }
}
