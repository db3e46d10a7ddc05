// Stand-in for the Unity player's activity: a plain Activity, with no engine to show.
package com.unity3d.player;

import android.app.Activity;

/**
 * Unity's own class builds a UnityPlayer view and forwards lifecycle calls to it; this one
 * overrides nothing.
 */
public class UnityPlayerActivity extends Activity {
}
