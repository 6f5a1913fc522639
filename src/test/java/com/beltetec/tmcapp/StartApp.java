package com.beltetec.tmcapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.beltetec.tmcapp.Utils.FragmentSwithHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start (README.md), not part of the test suite: the server stand-in on a free loopback port,
 * the app pointed at it, SplashScreenActivity launched as the launcher does, its looper and clock
 * running; prints each screen the app reaches until the app waits for input.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Restarted first because it sets tmc.api.prod, which the next line prints.
        TestServer.restart();
        System.out.println("Ticketing server stand-in at " + System.getProperty("tmc.api.prod"));
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        Activity current = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        String shown = "";
        long quietSince = System.currentTimeMillis();
        // Ends once 3000 ms of real time pass with no change to the described screen; each change
        // restarts that wait.
        while (System.currentTimeMillis() - quietSince < 3000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // Only the newest activity is polled. The intent names the class to build, and passing
            // the intent to buildActivity hands its extras on.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            String screen = describe(current);
            if (!screen.equals(shown)) {
                System.out.println(screen);
                shown = screen;
                quietSince = System.currentTimeMillis();
            }
        }
        System.out.println("The app waits for input.");
    }

    /**
     * Gives a header such as "== SomeActivity / SomeFragment" followed by one indented line per
     * visible text. The fragment part appears only for a FragmentHost that has a fragment in its
     * container.
     */
    private static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder("== " + activity.getClass().getSimpleName());
        if (activity instanceof FragmentSwithHelper.FragmentHost) {
            Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager()
                    .findFragmentById(((FragmentSwithHelper.FragmentHost) activity).getContainerID());
            if (fragment != null) sb.append(" / ").append(fragment.getClass().getSimpleName());
        }
        texts(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        // A view that is not VISIBLE hides its whole subtree, so texts under a GONE or INVISIBLE
        // parent are never printed. TextView subclasses such as buttons are listed too, and empty
        // ones are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append("\n   ").append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), sb);
        }
    }
}
