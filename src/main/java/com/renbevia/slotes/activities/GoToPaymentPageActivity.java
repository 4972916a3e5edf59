/*
 * Shows a payment page in a full-screen WebView and reports back to the caller once navigation
 * reaches the configured return URL. onCreate builds the WebView and attaches a WebViewClient,
 * then loads the page from the "action", "method" and "data" extras. The client's callbacks share
 * a progress dialog and the page counter loadCount. When a URL containing the return URL appears,
 * the activity sets a result that carries that URL and finishes.
 */
package com.renbevia.slotes.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renbevia.payment.IPaymentSystemHandler;
import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.entities.constants.NetworkConstants;

import org.apache.http.util.EncodingUtils;

public class GoToPaymentPageActivity extends Activity {

    /**
     * Matched case-sensitively against the "method" extra, so "POST" would select the GET branch.
     */
    private final String POST_METHOD = "post";
    private WebView webview;
    private Handler handler;
    private IPaymentSystemHandler delegate;
    private int fragmentOrdinalNumber;
    /**
     * Counts finished pages. The dialog is only created while this is zero, so it appears only
     * before the first page completes.
     */
    private int loadCount = 0;
    private NetworkConstants constants;
    private Context mContext;

    /**
     * Reset to null on every creation; no other statement in this activity writes it.
     */
    public static Uri data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        data = null;
        mContext = this;


        try {
            // If reading the constants throws, the catch below finishes the activity before
            // anything is shown.
            constants = DataController.getInstance().getNetworkConstants();

            webview = new WebView(this);
            webview.getSettings().setDomStorageEnabled(true);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.setWebChromeClient(new WebChromeClient());
            setContentView(webview);
            webview.setWebViewClient(new WebViewClient() {


                // Created in onLoadResource and dismissed and cleared by the delayed task in
                // onPageFinished.
                ProgressDialog progressDialog;

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {


                    System.out.println("requrl=" + url);
                    // This is a substring test with both URLs lower-cased, so letter case plays no
                    // part. Every other URL is loaded in this same WebView.
                    if (!url.toLowerCase().contains(constants.getReturnUrl().toLowerCase())) {
                        webview.setWebChromeClient(new WebChromeClient());
                        webview.loadUrl(url);

                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("data", url);
                        // The result code is the "fragment" extra, not an Activity result
                        // constant: with fragment=2 the caller gets code 2 and the full matched
                        // URL, query included, in the "data" extra.
                        setResult(fragmentOrdinalNumber, intent);
                        // The loading dialog, if still shown, is closed with the activity.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        finish();
                    }
                    return false;
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    // Later resource loads do not reopen the dialog once a page has finished, even
                    // after the dialog was cleared.
                    if (progressDialog == null && loadCount == 0) {
                        if (mContext != null) {
                            progressDialog = new ProgressDialog(mContext);
                            progressDialog.setMessage(getString(R.string.loading));
                            progressDialog.show();
                        }
                    }
                }

                @Override
                public void onPageFinished(final WebView view, String url) {
                    try {
                        loadCount++;
                        if (loadCount > 0) {
                            Handler handler = new Handler();
                            // Each finished page posts its own dismissal 3000 ms later. The
                            // isShowing check makes later tasks do nothing once the first one has
                            // closed and cleared the dialog.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        progressDialog = null;
                                    }
                                }
                            }, 3000);


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            Intent intent = getIntent();
            // A missing "method" extra makes the equals call below throw, and the catch then
            // finishes the activity.
            String methodtype = intent.getStringExtra("method");
            String postData = intent.getStringExtra("data");
            String url = intent.getStringExtra("action");
            // -1 when the caller sent no "fragment" extra; this becomes the result code.
            fragmentOrdinalNumber = intent.getIntExtra("fragment", -1);
            // Only the exact value "post" sends postData as a UTF-8 body to "action". Any other
            // value loads "action" with GET.
            if (methodtype.equals(POST_METHOD)) {
                webview.postUrl(url, EncodingUtils.getBytes(postData, "UTF-8"));
            } else {
                webview.loadUrl(intent.getStringExtra("action"));
            }

        } catch (Exception x) {
            // Any failure during setup closes the screen without setResult, so the caller receives
            // the default canceled result.
            finish();
        }

    }


}
