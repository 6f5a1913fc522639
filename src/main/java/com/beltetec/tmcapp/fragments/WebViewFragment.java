/*
 * Shows a web page in a WebView for a URL given to init, which stores it in the fragment arguments
 * under WEB_URL so it comes back whenever the fragment is recreated.
 */
package com.beltetec.tmcapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.fourtix.tmcapp.R;

public class WebViewFragment extends Fragment{

    private static final String WEB_URL="WEB_URL";
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = view.findViewById(R.id.webView);

        Bundle args = getArguments();

        // With no arguments, or with a null or empty URL, the method returns early and the WebView
        // stays blank.
        if(args == null) return;

        String url = args.getString(WEB_URL);

        if(url == null || url.isEmpty() ) return;

        webView.loadUrl(url);

    }

    /**
     * Create the fragment through this method; a fragment built with the plain constructor has no
     * arguments and loads nothing.
     */
    public static WebViewFragment init(String url){
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WEB_URL,url);
        fragment.setArguments(bundle);
        return fragment;
    }
}
