/*
 * Runs the whole app under Robolectric with native graphics, walking from the launcher through the
 * welcome screen and the guest entry to the lobby. At each stop it waits on the app's
 * DataController until that screen's data has arrived. It then prints every visible text and, once
 * the window has been laid out, saves a numbered PNG of it.
 */
package com.valtavik.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.MainActivity;
import com.renbevia.slotes.activities.WelcomeViewActivity;
import com.renbevia.slotes.controllers.DataController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The start command's host: runs the app under Robolectric against the backend stand-in, from the
 * launcher com.valtavik.MainActivity through the welcome screen to the lobby, printing each screen
 * it reaches and saving a picture of it under target/screens/.
 * Run with: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        // The backend must be running before the launcher starts, so that the app's first requests
        // get answers.
        Host.backend();
        show(Host.launch(com.valtavik.MainActivity.class));
        final WelcomeViewActivity welcome = Host.follow(WelcomeViewActivity.class);
        Host.waitUntil("the country details", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DataController.getInstance().getCountryDetails() != null;
            }
        });
        show(welcome);
        // The guest button makes the app start the lobby; follow picks up that recorded start and
        // launches it.
        welcome.findViewById(R.id.welcome_guest_btn).performClick();
        final MainActivity lobby = Host.follow(MainActivity.class);
        Host.waitUntil("the lobby's games and slides", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !DataController.getInstance().getCasinoGamesList().isEmpty()
                        && !DataController.getInstance().getSliderList().isEmpty();
            }
        });
        // lets the images arrive and their fade-in run its course on the host's clock
        for (int i = 0; i < 3; i++) {
            // settle spends real time so network threads can deliver, while idleMainLooper moves
            // the looper's clock ahead by one second, so three rounds give 1.5 s of real time and
            // 3 s of looper time.
            Host.settle(500);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        show(lobby);
    }

    /**
     * Shared by every show call, so picture names are numbered in the order the screens were
     * reached.
     */
    private static int screens;

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getName();
        System.out.println("== screen: " + name);
        System.out.print(Host.allText(activity));
        View root = activity.getWindow().getDecorView();
        // A zero width means the window was never laid out; the text has already been printed, and
        // only the picture is skipped.
        if (root.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example the launcher gives "1-MainActivity.png" and the lobby later gives
        // "3-MainActivity.png"; the number prefix keeps the two classes with the same simple name
        // apart.
        File file = new File(dir, ++screens + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + file.getPath());
    }
}
