/*
 * Opens the payment-account onboarding page in a WebView, with the stored access token added as
 * the last path segment, and reports when the account is made. Its WebViewClient shows the loading
 * dialog while each page loads. When a navigation's last path segment is exactly "stripesuccess",
 * it waits two seconds and shows a dialog that cannot be cancelled; OK closes this activity and
 * Cancel only the dialog.
 */
package fm.breakout.app;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.restapi.Utils;

import java.util.Objects;

public class ConnectStripeActivity extends AppCompatActivity {
    WebView webStripe;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_stripe);
        Objects.requireNonNull(getSupportActionBar()).hide();
        loadingDialog = new LoadingDialog(this);
        webStripe = findViewById(R.id.webStripe);
        webStripe.clearCache(true);
        webStripe.getSettings().setJavaScriptEnabled(true);

        // The token is appended directly, so a token "abc" makes the path end in "/id/abc".
        webStripe.loadUrl("https://api.payhub.example/paymentintegration/id/" + Utils.getStringPref(this, Utils.access_token));
        webStripe.setHorizontalScrollBarEnabled(false);
        webStripe.setWebViewClient(new HelloWebViewClient());

    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadingDialog.showLoadingDialog();
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Needs an exact match, unlike CheckoutActivity's contains: "stripesuccess?x=1" would
            // not trigger the dialog.
            if (url.substring(url.lastIndexOf("/") + 1).equals("stripesuccess")) {
                // Posts the 2000 ms delay on the main thread so the dialog is built there after
                // the success page starts loading.
                runOnUiThread(()
                        -> new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Dialog dialog = new Dialog(ConnectStripeActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog_comman_aleart);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        final TextView tvTitle = dialog.findViewById(R.id.tv_title);
                        final TextView tvMsg = dialog.findViewById(R.id.tv_message);

                        tvTitle.setText("Stripe Payment");
                        tvMsg.setText("Your Account Created Successfully");

                        final TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
                        final TextView tvOk = dialog.findViewById(R.id.tv_ok);
                        tvCancel.setOnClickListener(v -> {
                            dialog.dismiss();
                        });
                        tvOk.setOnClickListener(v -> {
                            dialog.dismiss();
                            finish();
                        });
                        dialog.show();
                    }
                }, 2000));

            }
            // Loads every URL in this WebView, the success page included, and returns true so the
            // system browser never takes over.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingDialog.cancelLoading();
        }
    }
}
