/*
 * Shows a grid of other apps from the app config and, when one is picked, downloads its APK and
 * hands it to the system installer. downloadSelectedApplication stores the grid position as
 * selectedAppIndex before the background AppDownloader reads it. The download streams to the
 * config's file path and publishes percent progress to a horizontal ProgressDialog built in
 * onCreateDialog. Afterwards it starts an ACTION_VIEW intent for that file. The connection flag is
 * written on the worker thread and read in onPostExecute, and it decides which dialog follows: a
 * server error that closes the screen, or a no-internet prompt that retries.
 */
package com.renbevia.slotes.ourApps.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.entities.AppConfig;
import com.renbevia.slotes.ourApps.adapter.OurAppsAdapter;
import com.renbevia.slotes.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class OurAppsActivity extends AppCompatActivity {
    /**
     * Read when the activity is constructed; the downloader writes to the path it reads from the
     * config again, so the file written and the file opened match only while that config value
     * stays the same.
     */
    private String filePath = DataController.getInstance().getAppConfig().getAndroidUrls().getFilePathBaseUrl();
    private GridView gridView;
    private OurAppsAdapter appsAdapter;
    private AppConfig.AvailableAppsConfig[] appsList;

    private ProgressDialog pDialog;
    /**
     * Dialog id passed to showDialog and dismissDialog and matched in onCreateDialog.
     */
    public static final int progress_bar_type = 0;
    private String updateResult;
    private int selectedAppIndex;
    private boolean connection = false;

    private View toolbarContent;
    private TextView title;

    private boolean needToUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_apps);
        gridView = (GridView) findViewById(R.id.our_apps_grid_view);
        appsList = DataController.getInstance().getAppConfig().getAvailableApps();
        System.out.println("appsList"+appsList);
        appsAdapter = new OurAppsAdapter(this, Arrays.asList(appsList));
        // Two columns on phones, three otherwise.
        if (DataController.isMobile()) {
            gridView.setNumColumns(2);
        } else {
            gridView.setNumColumns(3);
        }
        gridView.setAdapter(appsAdapter);
        initToolbar();
    }

    private void initToolbar() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getBaseContext().getResources().getString(R.string.our_apps_more_view));
        toolbarContent = findViewById(R.id.toolbar_content);
        toolbarContent.setVisibility(View.VISIBLE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    private class AppDownloader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skips the dialog when the activity is already closing.
            if (!isFinishing()) {
                showDialog(progress_bar_type);
            }
        }

        @Override
        protected String doInBackground(String... f_url) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Any active network counts as connected; the download itself can still fail and land
            // in the catch below.
            if (activeNetwork != null) {
                connection = true;
                InputStream input = null;
                OutputStream output = null;
                try {

                    URL url = new URL(DataController.getInstance().getAppConfig().getAvailableApps()[selectedAppIndex].getApkPathDownloadUrl());
                    URLConnection ucon = url.openConnection();
                    ucon.connect();
                    int fileLength = ucon.getContentLength();
                    // The data is read through url.openStream, which opens its own connection;
                    // ucon is used only for the content length.
                    input = new BufferedInputStream(url.openStream(), 8192);
                    output = new FileOutputStream(DataController.getInstance().getAppConfig().getAndroidUrls().getFilePathBaseUrl());
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Percent is bytes so far times 100 over the reported length, multiplied
                        // on the long total before dividing; for example, 512 of 2048 bytes gives
                        // 25.
                        publishProgress("" + (int) ((total * 100) / fileLength));
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();

                    Intent i = new Intent(Intent.ACTION_VIEW);

                    // Above M, meaning API 24 and up, the file is exposed through the app's
                    // FileProvider with the package name plus ".provider" as authority; older
                    // versions pass a plain file Uri.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        i.setDataAndType(FileProvider.getUriForFile(OurAppsActivity.this, getApplicationContext().getPackageName() + ".provider", new File(filePath)), "application/vnd.android.package-archive");
                    } else {
                        i.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                    }
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Lets the installer open the content Uri handed out by FileProvider.
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(i);

                } catch (Exception e) {
                    // Any failure, including a failed installer launch, closes whichever streams
                    // were opened and reports "update error" to onPostExecute.
                    LogUtils.e("UpdateAPP", "Update error! " + e.getMessage());
                    try {
                        if (output != null) output.close();
                        if (input != null) input.close();
                    } catch (IOException ignored) {
                    }
                    return "update error";
                }
                needToUp = true;
            } else {
                connection = false;
                return "no connection";
            }

            // null means success, so onPostExecute only dismisses the progress dialog.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // The field is set only once onCreateDialog has run for the progress id.
            if (pDialog != null)
                pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            // The dismiss happens only when a network was found; dismissDialog throws
            // IllegalArgumentException for an id that was never shown, which is caught here.
            if (connection) {
                try {
                    dismissDialog(progress_bar_type);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            // A network was present but the download failed, so the error dialog closes the
            // activity on OK.
            if (connection && error != null && !isFinishing()) {
                new AlertDialog.Builder(OurAppsActivity.this)
                        .setTitle(R.string.splash_no_server_dialog_title)
                        .setMessage(R.string.splash_no_server_dialog_msg)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }

                        })
                        .setCancelable(false)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else if (!connection && !isFinishing()) {
                // No network: OK starts a new download for the same selectedAppIndex.
                new AlertDialog.Builder(OurAppsActivity.this)
                        .setTitle(R.string.msg_no_internet)
                        .setMessage(R.string.splash_no_conn_dialog_msg)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new AppDownloader().execute();
                            }

                        })
                        .setCancelable(false)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }
    }

    private SSLSocketFactory getSSLSocketFactory()
            throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);
        return context.getSocketFactory();
    }

    public void downloadSelectedApplication(int adapterPosition) {
        // Must be set before execute, because doInBackground reads it to pick the app's APK url.
        selectedAppIndex = adapterPosition;
        new AppDownloader().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type:
                // The Activity's managed-dialog mechanism calls this once per id and then reuses
                // the result; the field is what onProgressUpdate writes to.
                pDialog = new ProgressDialog(this);
                pDialog.setMessage(getResources().getString(R.string.splash_download));
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }



    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Refreshes the grid each time the activity resumes, for example after the installer
        // closes.
        appsAdapter.notifyDataSetChanged();
    }

}
