/*
 * Runs one scripted session from launch to finish. After start-up it sends each call the game
 * makes once, then pauses and resumes, printing the latest toast before and after so a person can
 * read the output.
 */
package com.fendeno.aoteman2version.mm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

// The start: launches the app, then calls MainActivity as the game does. Asserts nothing.
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void play() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        MainActivity activity = controller.get();
        // Start-up work posted to the main looper runs here, so the first toast printed is the one
        // from launch.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        activity.GetPlatformType("Platform", "OnPlatformType");
        activity.setInfo("About", "OnInfo");
        activity.JustInit("start");
        activity.SendEvent("level_start", "level-3|mode-hard");
        activity.Pay(1, "Shop", "OnPay");
        controller.pause().resume();
        // Idling after the pause and resume runs what they posted before the last toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
