/*
 * Robolectric tests of MainActivity in the JVM. Each test acts on the activity built in setUp
 * through clicks, tab selection, a simulated GPS fix or FragmentSwithHelper.showNextFragment. It
 * then runs the main looper with idle() so posted work and fragment switches finish, and checks
 * APICache, JsonHelper output, view text and the fragment in main_cont.
 */
package com.beltetec.tmcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltetec.tmcapp.Utils.APICache;
import com.beltetec.tmcapp.Utils.FragmentSwithHelper;
import com.beltetec.tmcapp.Utils.JsonHelper;
import com.beltetec.tmcapp.Utils.TimeUtil;
import com.beltetec.tmcapp.fragments.BelritraScannerFragment;
import com.beltetec.tmcapp.fragments.ProfileFragment;
import com.beltetec.tmcapp.fragments.ReportFragment;
import com.beltetec.tmcapp.fragments.SettingsFragment;
import com.beltetec.tmcapp.fragments.WebViewFragment;
import com.beltetec.tmcapp.objects.Report;
import com.fourtix.tmcapp.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/** What the main screen does without the server. */
@RunWith(RobolectricTestRunner.class)
public class LocalScreensTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // Granted before the activity is built, so its create, start and resume already run with
        // location and camera allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs every task already due on the main looper without moving the clock. It is needed after
     * anything that posts work, such as a fragment switch, before the result can be checked.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void gpsFixGoesIntoTheRequestBodies() throws Exception {
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(47.3769);
        fix.setLongitude(8.5417);
        // Delivers the fix to the listeners registered with this LocationManager; the idle that
        // follows lets the resulting update run before APICache is read.
        shadowOf(lm).simulateLocation(fix);
        idle();
        // The latitude is kept as text, so 47.3769 comes back as "47.3769", and the hello body
        // must carry both coordinates as quoted strings.
        assertEquals("47.3769", APICache.getGpsLatitude(main));
        String hello = JsonHelper.getHelloJson("TMC-STAGE-KEY-01", main);
        assertTrue(hello.contains("\"latitude\":\"47.3769\""));
        assertTrue(hello.contains("\"longitude\":\"8.5417\""));
    }

    @Test
    public void tabsShowTheirScreens() {
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertTrue(AppFlowTest.shown(main, R.id.main_cont) instanceof BelritraScannerFragment);
        tabs.getTabAt(1).select();
        idle();
        assertTrue(AppFlowTest.shown(main, R.id.main_cont) instanceof ProfileFragment);
        // After tab 1 is picked, only tab 1 shows the first drawable of its icon's state list; for
        // i = 0 and i = 2 the current drawable must be a different one.
        for (int i = 0; i < 3; i++) {
            StateListDrawable icon = (StateListDrawable) tabs.getTabAt(i).getCustomView().findViewById(androidx.media.R.id.icon).getBackground();
            assertEquals(i == 1, icon.getCurrent() == icon.getStateDrawable(0));
        }
        tabs.getTabAt(2).select();
        idle();
        assertTrue(AppFlowTest.shown(main, R.id.main_cont) instanceof SettingsFragment);
        tabs.getTabAt(0).select();
        idle();
        assertTrue(AppFlowTest.shown(main, R.id.main_cont) instanceof BelritraScannerFragment);
    }

    @Test
    public void settingsSwitchesAreStoredAtOnce() {
        FragmentSwithHelper.showNextFragment(main, new SettingsFragment());
        idle();
        // No idle sits between these clicks and the checks, so each switch must write its value to
        // APICache within its own click handling.
        main.findViewById(R.id.clearCode).performClick();
        main.findViewById(R.id.show_unclear).performClick();
        main.findViewById(R.id.charge).performClick();
        assertFalse(APICache.isCheckClear(main));
        assertTrue(APICache.isShowUnclear(main));
        assertTrue(APICache.isCharge(main));
        main.findViewById(R.id.report_btn).performClick();
        idle();
        assertTrue(AppFlowTest.shown(main, R.id.main_cont) instanceof ReportFragment);
    }

    @Test
    public void reportsListTheRangeWithCountsAndTotals() {
        long now = System.currentTimeMillis();
        // The reports are 1, 8, 9, 10 and 30 hours old. The first list must hold four of them, so
        // the 30-hour report falls outside the default range while the 10-hour one is inside it.
        APICache.addReport(main, new Report(now - TimeUnit.HOURS.toMillis(1), "TMC-1001", "check", "EUR", 25));
        APICache.addReport(main, new Report(now - TimeUnit.HOURS.toMillis(8), "TMC-2002", "clear", "EUR", 80));
        APICache.addReport(main, new Report(now - TimeUnit.HOURS.toMillis(9), "TMC-3003", "clear", "EUR", 12.25));
        APICache.addReport(main, new Report(now - TimeUnit.HOURS.toMillis(10), "TMC-1001", "check", "EUR", 25));
        APICache.addReport(main, new Report(now - TimeUnit.HOURS.toMillis(30), "TMC-1001", "check", "EUR", 25));
        FragmentSwithHelper.showNextFragment(main, new ReportFragment());
        idle();

        RecyclerView list = main.findViewById(R.id.reports_list);
        assertEquals(4, list.getAdapter().getItemCount());
        // Amounts add up per type with two decimals: check is 25 + 25 = 50.00 from the 1- and
        // 10-hour reports, and clear is 80 + 12.25 = 92.25.
        assertTrue(text(R.id.count_txt).contains("check: 50.00\n"));
        assertTrue(text(R.id.count_txt).contains("clear: 92.25\n"));
        assertTrue(text(R.id.total_txt).contains("Total: 2\n"));
        // A RecyclerView creates its rows only when it is laid out; without measure and layout,
        // getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // The first row is the newest report, written as its type, its amount with two decimals,
        // the TimeUtil date and then its code.
        assertEquals("check 25.00, " + TimeUtil.getDateString(new Date(now - TimeUnit.HOURS.toMillis(1))) + ", TMC-1001",
                ((TextView) list.getChildAt(0).findViewById(R.id.report_text)).getText().toString());

        // Narrowing the range takes effect at once, with no idle. Only the 1-hour report is left,
        // and the clear line drops out of the counts entirely rather than showing 0.00.
        main.findViewById(R.id.six_btn).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("check: 25.00\n", text(R.id.count_txt));
        main.findViewById(R.id.back_btn).performClick();
        idle();
        assertTrue(AppFlowTest.shown(main, R.id.main_cont) instanceof BelritraScannerFragment);
    }

    @Test
    public void webPageLoadsItsUrl() {
        FragmentSwithHelper.showNextFragment(main, WebViewFragment.init("https://www.ticketing.example/terms"));
        idle();
        assertEquals("https://www.ticketing.example/terms", shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
        // A WebViewFragment made without init has no URL and must load nothing, so the shadow
        // reports no last URL.
        FragmentSwithHelper.showNextFragment(main, new WebViewFragment());
        idle();
        assertNull(shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
