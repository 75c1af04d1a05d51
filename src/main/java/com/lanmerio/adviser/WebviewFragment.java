/*
 * Hosts a JavaScript-enabled WebView whose URL comes from the host's getIntentURL, and reports
 * vertical scrolling back to that host. Both the scroll hook and setData cast getActivity() to
 * WebviewActivity, so the fragment must live inside that activity.
 */
package com.lanmerio.adviser;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanmerio.adviser.base.BaseFragment;

/**
 * Shows the page WebviewActivity was given; scrolling down hides its menu, scrolling up shows it.
 */
public class WebviewFragment extends BaseFragment {

    private WebView webView;

    public static Fragment newInstance() {
        return new WebviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity()) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                // t and oldt are the new and old vertical offsets. A larger t means the page moved
                // further down and hides the menu, while equal values, as in a purely horizontal
                // scroll, change nothing.
                super.onScrollChanged(l, t, oldl, oldt);
                WebviewActivity activity = (WebviewActivity) getActivity();
                if (t > oldt) {
                    activity.hideMenu();
                } else if (t < oldt) {
                    activity.showMenu();
                }
            }
        };
        // Assigned before init, setData and addListeners run, and returned as the fragment's view.
        thisView = webView;
        init();
        setData();
        addListeners();
        return thisView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void setData() {
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(((WebviewActivity) getActivity()).getIntentURL());
    }

    @Override
    protected void addListeners() {
    }
}
