// Stand-in for the Unity engine's UnityPlayer: no engine runs here, so a message to the game is logged.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Unity delivers this to the named GameObject's method inside the engine; this stub only
        // logs it.
        Log.i("UnityPlayer", gameObject + " " + method + " " + message);
    }
}
