/*
 * Shows the page whose address arrives in the WEB_URL extra in a web view with JavaScript enabled,
 * hides the progress bar once a page finishes, and reports load errors as a short toast in lower
 * case. Without an address it closes straight away through the back action.
 */
package com.zenleria.android.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.zenleria.android.R;

public class WebViewActivity extends FragmentActivity {
    public static final String WEB_URL = "WEB_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);


        String webUrl = getIntent().getStringExtra(WEB_URL);

        WebView webView = findViewById(R.id.web_view);
        ProgressBar progressBar = findViewById(R.id.progress_bar);

        if (webUrl != null && !webUrl.isEmpty()) {


            WebViewClient webViewClient = new WebViewClient() {
                @SuppressWarnings("deprecation")
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Both error callbacks end here, so every load error shows the same lower-case
                    // description.
                    Toast.makeText(WebViewActivity.this, description.toLowerCase(), Toast.LENGTH_SHORT).show();
                }


                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // From API 23 the system calls this overload; it unpacks the error and request
                    // into the older form.
                    onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);

                    // Hidden after the first finished page and not shown again for later
                    // navigation.
                    progressBar.setVisibility(View.GONE);
                }
            };

            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(webViewClient);
            webView.loadUrl(webUrl);
        } else {
            // No address or an empty one: going back finishes the activity before anything loads.
            onBackPressed();
        }
    }
}
