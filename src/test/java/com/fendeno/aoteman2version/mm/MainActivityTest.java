/*
 * Drives MainActivity under Robolectric and checks what it sends out through side channels: game
 * messages read back from the log, toasts from ShadowToast, session state from a
 * shared-preferences file, and events from the ua.db database. Billing is steered by swapping the
 * static MainActivity.purchase, which outlives a single test. Work posted to the main looper is
 * run by idling it, and work done on other threads is waited for by polling.
 */
package com.fendeno.aoteman2version.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.fendeno.aoteman2version.mm.youmeng.gaoqing.R;

import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.Callable;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance per method, so every test gets a fresh activity. The
     * activity is built from the package's launch intent, and setup() creates, starts and resumes
     * it.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
            app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    private final MainActivity activity = controller.get();
    /**
     * The session test reads the keys session_id, a_start_time and a_end_time from this file.
     */
    private final SharedPreferences umeng = app.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);

    // paid carrier, tests only
    static class PaidPurchase extends Purchase {
        /**
         * Stays null until order runs.
         */
        String paycode;

        @Override
        public void order(Context context, String paycode, OnPurchaseListener listener) {
            this.paycode = paycode;
            listener.onBillingFinish("1030000", new HashMap<String, String>());
        }
    }

    /**
     * Runs everything queued on the main looper, then returns the newest message logged under tag.
     * If nothing was logged, get(-1) throws rather than returning null.
     */
    private static String last(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * Polls up to 100 times with 100 ms sleeps, about ten seconds, then asserts once more so a
     * timeout fails the test. A condition first true on the third poll returns after two sleeps.
     * The main looper is not idled meanwhile, so only another thread can make the condition true.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }

    @Test
    public void appStartsMyApplicationWithItsName() {
        assertTrue(app instanceof MyApplication);
        assertEquals("Hero Game", app.getString(R.string.app_name));
        assertEquals(R.drawable.app_icon, app.getApplicationInfo().icon);
    }

    @Test
    public void gameStartSetsPlatformAndBillingInitShowsLoaded() {
        // Idling lets start-up work posted during setup run before the logs and the toast are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Indexes 0 and 1 fix both the order of these two messages and that they are the first
        // ones sent to the game.
        assertEquals("PlatformSetting SetPlatformType 0", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
        assertEquals("PlatformSetting SetPayVersionType 0", ShadowLog.getLogsForTag("UnityPlayer").get(1).msg);
        assertEquals("游戏成功加载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payAnswersUnpaidPaidAndMissingPaycode() throws Exception {
        // MainActivity.purchase is still the stub, whose order answers unpaid, so this call must
        // report Fail.
        activity.Pay(3, "Shop", "OnPay");
        assertEquals("Shop OnPay Fail", last("UnityPlayer"));
        assertEquals("购买失败", ShadowToast.getTextOfLatestToast());

        PaidPurchase paid = new PaidPurchase();
        // Set through the static field, so Pay picks it up without rebuilding the activity.
        MainActivity.purchase = paid;
        activity.Pay(3, "Shop", "OnPay");
        assertEquals("Shop OnPay Success", last("UnityPlayer"));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        Properties paycodes = new Properties();
        paycodes.load(app.getAssets().open("paycode.properties"));
        // Ties index 3 to the key paycode_2 in the paycode.properties asset.
        assertEquals(paycodes.getProperty("paycode_2"), paid.paycode);

        // Puts the stub singleton back, because the static outlives this test.
        MainActivity.purchase = Purchase.getInstance();
        // Clears earlier toasts so the count below covers only the next call.
        ShadowToast.reset();
        // Index 15 has no paycode. It must still answer Fail, but show no toast.
        activity.Pay(15, "Shop", "OnMissing");
        assertEquals("Shop OnMissing Fail", last("UnityPlayer"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void setInfoSendsAppInfo() throws Exception {
        activity.setInfo("About", "OnInfo");
        // The \A delimiter makes the whole asset one token, so the expected message is the file
        // text unchanged after the two names.
        String text = new Scanner(app.getAssets().open("appInfo.txt"), "UTF-8").useDelimiter("\\A").next();
        assertEquals("About OnInfo " + text, last("UnityPlayer"));
    }

    @Test
    public void getPlatformTypeSendsZero() {
        activity.GetPlatformType("Platform", "OnType");
        assertEquals("Platform OnType 0", last("UnityPlayer"));
    }

    @Test
    public void justInitLogs() {
        activity.JustInit("x");
        // Read under tag Unity, not UnityPlayer, and the argument is absent from the expected
        // text.
        assertEquals("JustInit", last("Unity"));
    }

    @Test
    public void sendEventRecordsParsedPairs() throws Exception {
        // nanoTime keeps the id unique, so the query can only match the row from this call.
        String id = "ev_" + System.nanoTime();
        // || separates pairs and - separates name from value, so this must be stored as level 3
        // and mode hard.
        activity.SendEvent(id, "level-3||mode-hard");
        // The event is expected in ua.db only after the pause, so polling starts after it.
        controller.pause();
        String db = "/data/data/" + app.getPackageName() + "/databases/ua.db";
        // A one-slot array lets the lambda pass the row text out, since a lambda may only capture
        // effectively final locals.
        String[] pairs = new String[1];
        await(() -> {
            // The database is reopened on every poll. In table __et, column __e holds the event id
            // and __s holds the JSON of its pairs.
            try (SQLiteDatabase ua = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY);
                 Cursor row = ua.rawQuery("select __s from __et where __e = ?", new String[] {id})) {
                pairs[0] = row.moveToFirst() ? row.getString(0) : null;
            } catch (RuntimeException notYet) {
                return false;
            }
            return pairs[0] != null;
        });
        JSONObject event = new JSONObject(pairs[0]);
        assertEquals("3", event.getString("level"));
        assertEquals("hard", event.getString("mode"));
    }

    @Test
    public void resumeAndPauseTrackTheSession() throws Exception {
        // setup() already resumed the activity, so the session must start with no further call.
        await(() -> umeng.contains("session_id") && umeng.getLong("a_start_time", 0) > 0);
        controller.pause();
        await(() -> umeng.getLong("a_end_time", 0) > 0);
    }

    @Test
    public void handlerTellsStoredCallbackSuccessOrFail() {
        MainActivity.UnityGameObjectName = "Shop";
        MainActivity.unityRecallNameString = "OnBill";
        IAPHandler handler = new IAPHandler(activity);
        // The message is queued on the main looper, and last() idles it so handleMessage has run
        // before the log is read.
        handler.sendEmptyMessage(IAPHandler.BILL_SUCCESS);
        assertEquals("Shop OnBill Success", last("UnityPlayer"));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        handler.sendEmptyMessage(IAPHandler.BILL_FALIURE);
        assertEquals("Shop OnBill Fail", last("UnityPlayer"));
        assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
    }
}
