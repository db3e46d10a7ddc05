// Stand-in for the app-protection helper: the classes here are not packed, so it has nothing to unpack.
package com.secneo.mmb;

import android.app.Application;

public class Helper {
    public static void install(Application application) {
    }
}
