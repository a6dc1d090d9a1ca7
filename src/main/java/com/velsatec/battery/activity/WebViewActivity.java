/*
 * Loads the URL passed as the launching intent's data string into a WebView, and closes when the
 * back button is tapped. Setting a plain WebViewClient keeps link navigation inside this WebView
 * instead of handing it to another app.
 */
package com.velsatec.battery.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsatec.battery.R;
import com.velsatec.battery.base.BaseActivity;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        webView = (WebView) findViewById(R.id.webview);

        setupWebView();
        backButton.setOnClickListener(this);
    }

    private void setupWebView() {
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getDataString());
    }

    @Override
    public void onClick(View v) {
        // Compared by identity, because backButton is the only view given this listener.
        if (v == backButton) {
            finish();
        }
    }
}
