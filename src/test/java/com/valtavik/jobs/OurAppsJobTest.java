package com.valtavik.jobs;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.CopyrightAndCreditsAcivity;
import com.renbevia.slotes.activities.MainActivity;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.ourApps.activities.OurAppsActivity;
import com.renbevia.slotes.ourApps.adapter.OurAppsAdapter;
import com.squareup.picasso.Picasso;
import com.valtavik.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10, our apps (install and open), live chat, and the copyright and credits screen. */
@RunWith(RobolectricTestRunner.class)
public class OurAppsJobTest {

    @Test
    public void ourAppsLiveChatAndCopyright() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // As on a device: the poker app is installed, the demo app is not.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo poker = new PackageInfo();
        poker.packageName = "com.example.poker.app";
        poker.applicationInfo = new ApplicationInfo();
        poker.applicationInfo.packageName = poker.packageName;
        packages.installPackage(poker);
        ComponentName pokerMain = new ComponentName(poker.packageName, poker.packageName + ".Main");
        packages.addActivityIfNotPresent(pokerMain);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(pokerMain, launcher);

        Host.startApp().findViewById(R.id.welcome_guest_btn).performClick();
        MainActivity lobby = Host.follow(MainActivity.class);
        // The config's /sdcard/Download/app.apk is the device's external storage; here that
        // storage is Robolectric's directory, so the same file is named under it.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/app.apk");
        apk.getParentFile().mkdirs();
        new ObjectMapper().readerForUpdating(DataController.getInstance().getAppConfig().getAndroidUrls())
                .readValue("{\"filePathBaseUrl\":\"" + apk.getPath() + "\"}");

        // Live chat opens the config's URL outside the app.
        Host.clearStarted();
        lobby.findViewById(R.id.item_live_chat_logout).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("http://127.0.0.1:18080/chat", chat.getDataString());

        lobby.findViewById(R.id.item_our_apps_logout).performClick();
        OurAppsActivity ours = Host.follow(OurAppsActivity.class);
        GridView grid = (GridView) ours.findViewById(R.id.our_apps_grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        Button demoButton = (Button) grid.getChildAt(0).findViewById(R.id.install_or_open);
        Button pokerButton = (Button) grid.getChildAt(1).findViewById(R.id.install_or_open);
        assertEquals("Install", demoButton.getText().toString());
        assertEquals("Open", pokerButton.getText().toString());
        // Every app's image shows, a garbage collection before the images arrive notwithstanding.
        System.gc();
        Host.waitUntil("every app's image", () -> {
            // Picasso hands loaded images over in batches 200 ms apart, on the test's clock
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            return image(grid, 0) != null && image(grid, 1) != null;
        });
        // A row reused for another app keeps that app's image when the image it asked for before
        // arrives later.
        OurAppsAdapter adapter = (OurAppsAdapter) grid.getAdapter();
        Picasso.with(app).invalidate(adapter.getItem(0).getImageUrl());
        View reused = adapter.getView(1, adapter.getView(0, null, grid), grid);
        for (int i = 0; i < 8; i++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertSame(image(grid, 1), ((BitmapDrawable) ((ImageView) reused.findViewById(R.id.background)).getDrawable()).getBitmap());

        // Open starts the installed app.
        pokerButton.performClick();
        assertEquals(pokerMain, shadowOf(app).getNextStartedActivity().getComponent());

        // Install downloads the APK from the stand-in and hands it to the installer.
        demoButton.performClick();
        final Intent[] installer = new Intent[1];
        Host.waitUntil("the installer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                installer[0] = shadowOf(app).getNextStartedActivity();
                return installer[0] != null;
            }
        });
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertEquals("content://com.valtavik.slots.provider/external_files/Download/app.apk", installer[0].getDataString());
        assertTrue((installer[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("APK /apps/demo.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

        // Without a network nothing is downloaded and a dialog offers to try again, which
        // downloads once the network is back.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        apk.delete();
        demoButton.performClick();
        AlertDialog retry = latestDialog("No internet connection");
        assertTrue(!apk.exists() && shadowOf(app).getNextStartedActivity() == null);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil("the installer", () -> shadowOf(app).getNextStartedActivity() != null);
        assertTrue(apk.exists());

        // A download whose server does not answer installs nothing, and a dialog says so.
        new ObjectMapper().readerForUpdating(DataController.getInstance().getAppConfig().getAvailableApps()[0])
                .readValue("{\"apkPathDownloadUrl\":\"http://127.0.0.1:1/apps/demo.apk\"}");
        apk.delete();
        demoButton.performClick();
        latestDialog("Server unavailable");
        assertTrue(!apk.exists() && shadowOf(app).getNextStartedActivity() == null);

        // Nothing in the app starts the copyright screen; started, it shows.
        CopyrightAndCreditsAcivity copyright = Host.launch(CopyrightAndCreditsAcivity.class);
        assertTrue(Host.allText(copyright).contains("Copyright and credits"));
    }

    private static AlertDialog latestDialog(final String title) throws Exception {
        Host.waitUntil("the dialog " + title, () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog.isShowing() && title.equals(shadowOf(dialog).getTitle().toString());
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Bitmap image(GridView grid, int position) {
        Drawable shown = ((ImageView) grid.getChildAt(position).findViewById(R.id.background)).getDrawable();
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
    }
}
