package com.beltetec.tmcapp;

import static com.beltetec.tmcapp.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.beltetec.tmcapp.fragments.ApiKeyFragment;
import com.beltetec.tmcapp.fragments.LoginFragment;
import com.fourtix.tmcapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    @Test
    public void startShowsLogoThenApiKeyScreen() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idleUntil(() -> splash.findViewById(R.id.logo_cont).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        Fragment shown = login.getSupportFragmentManager().findFragmentById(R.id.login_cont);
        assertTrue(shown instanceof ApiKeyFragment);
        ((TextView) login.findViewById(R.id.api_key_edit)).setText("TMC-STAGE-KEY-01");
        login.findViewById(R.id.next_btn).performClick();
        idleUntil(() -> login.getSupportFragmentManager().findFragmentById(R.id.login_cont) instanceof LoginFragment);
    }
}
