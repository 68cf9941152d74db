/*
 * Loads one URL in a WebView with JavaScript and DOM storage on, drives a progress bar from the
 * page's load progress, keeps link navigation inside the view, and lets back step through the page
 * history before the screen closes.
 */
package fm.breakout.app;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

/**
 * Shows the page of the "WebUrl" extra inside the app (banner "webview" actions and the http(s)
 * links that Link_Click opens). Links on the page load in the same view; back walks the page
 * history before closing the screen.
 */
public class WebActivity extends AppCompatActivity implements View.OnClickListener {

    WebView webView;
    ProgressBar progressBar;
    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Objects.requireNonNull(getSupportActionBar()).hide();

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are enabled so script-driven pages that keep data in local
        // storage work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar is hidden only at 100 and shown again on any later page load.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        // A plain WebViewClient makes links load in this view instead of being handed to another
        // app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("WebUrl"));
    }

    @Override
    public void onClick(View view) {
        // The on-screen back arrow closes the screen at once, unlike the system back button, which
        // walks the history first.
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // canGoBack is false on the first page, where back closes the screen as usual.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
