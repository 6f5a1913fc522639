/*
 * Shows or hides the loading_indicator child found under a given root view, ignoring a null root;
 * stop uses GONE, so the hidden indicator takes no layout space.
 */
package com.beltetec.tmcapp.View;

import android.view.View;

import com.fourtix.tmcapp.R;

public class LoadingIndicator {

    public static void start(View view) {
        if (view != null) getIndicatorView(view).setVisibility(View.VISIBLE);
    }

    public static void stop(View view) {
        if (view != null) getIndicatorView(view).setVisibility(View.GONE);
    }

    private static View getIndicatorView(View view) {
        return view.findViewById(R.id.loading_indicator);
    }

}
