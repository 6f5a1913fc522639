/*
 * Hosts three screens (scanner, profile and settings) under a TabLayout, and places the matching
 * fragment in main_cont through FragmentSwithHelper whenever a tab is selected. SCAN, PROF and
 * SETT serve as tab positions, as indexes into tabIcons and as the listener's switch cases. For
 * that reason the order in which setupTabIcons adds the tabs must match those constants. The
 * scanner is shown first.
 */
package com.beltetec.tmcapp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fourtix.tmcapp.R;
import com.beltetec.tmcapp.Utils.FragmentSwithHelper;
import com.beltetec.tmcapp.fragments.ProfileFragment;
import com.beltetec.tmcapp.fragments.BelritraScannerFragment;
import com.beltetec.tmcapp.fragments.SettingsFragment;
import com.google.android.material.tabs.TabLayout;

public class MainActivity extends LocationActivity implements FragmentSwithHelper.FragmentHost {

    /**
     * Positions 0 to 2 must follow the order in which setupTabIcons adds the tabs, because
     * tabIcons and the listener switch both rely on it.
     */
    private static final int SCAN = 0;
    private static final int PROF = 1;
    private static final int SETT = 2;
    private TabLayout tabLayout;
    private int[] tabIcons = {
            R.drawable.scan_selector,
            R.drawable.account_selector,
            R.drawable.settings_selector,
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabLayout = findViewById(R.id.tabs);
        setupTabIcons();
        // The scanner fragment is also shown explicitly below, so the first screen does not depend
        // on this selection reaching the listener.
        tabLayout.getTabAt(SCAN).select();

        FragmentSwithHelper.showNextFragment(this, new BelritraScannerFragment());
    }

    /**
     * GONE, unlike INVISIBLE, removes the bar from layout so it takes no space.
     */
    public void setTabLayoutVisible(boolean visible) {
        tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps a fragment's class to its tab and selects it; a fragment of any other class, or null,
     * leaves the selection unchanged.
     */
    private void selectTab(Fragment currentFragment) {
        TabLayout.Tab tab = null;

        if (currentFragment instanceof BelritraScannerFragment){
            tab = tabLayout.getTabAt(SCAN);
        } else if (currentFragment instanceof ProfileFragment){
            tab = tabLayout.getTabAt(PROF);
        }else if (currentFragment instanceof SettingsFragment){
            tab =tabLayout.getTabAt(SETT);
        }

        if (tab != null) tab.select();
    }

    /**
     * Each tab gets its own view inflated from tab_icon, with the icon background taken from
     * tabIcons at the tab's constant and the title taken from a string resource.
     */
    private void setupTabIcons() {
        View scan = getLayoutInflater().inflate(R.layout.tab_icon, null);
        TextView title = scan.findViewById(androidx.media.R.id.text);
        scan.findViewById(androidx.media.R.id.icon)
                .setBackgroundResource(tabIcons[SCAN]);
        title.setText(getString(R.string.scan));
        tabLayout.addTab(tabLayout.newTab().setCustomView(scan));

        View profile  = getLayoutInflater().inflate(R.layout.tab_icon, null);
        TextView title2 = profile.findViewById(androidx.media.R.id.text);
        profile.findViewById(androidx.media.R.id.icon)
                .setBackgroundResource(tabIcons[PROF]);
        title2.setText(getString(R.string.user));
        tabLayout.addTab(tabLayout.newTab().setCustomView(profile));

        View settings = getLayoutInflater().inflate(R.layout.tab_icon, null);
        TextView title3 = settings.findViewById(androidx.media.R.id.text);
        settings.findViewById(androidx.media.R.id.icon)
                .setBackgroundResource(tabIcons[SETT]);
        title3.setText(getString(R.string.settings));
        tabLayout.addTab(tabLayout.newTab().setCustomView(settings));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is read from tabLayout, and each selection creates a new fragment
                // instance; reselecting the current tab does nothing.
                int id = tabLayout.getSelectedTabPosition();
                switch (id) {
                    case SCAN:
                        FragmentSwithHelper.showNextFragment(MainActivity.this, new BelritraScannerFragment());
                        break;
                    case PROF:
                        FragmentSwithHelper.showNextFragment(MainActivity.this, new ProfileFragment());
                        break;
                    case SETT:
                        FragmentSwithHelper.showNextFragment(MainActivity.this, new SettingsFragment());
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }



    @Override
    public int getContainerID() {
        return R.id.main_cont;
    }

    @Override
    public void onBackPressed() {
        // Same back rule as the login screen: the last fragment is never popped, and the activity
        // closes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
