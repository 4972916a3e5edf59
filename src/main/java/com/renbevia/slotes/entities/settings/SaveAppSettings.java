/*
 * Persists the AppSettings singleton in the app's private files directory using Java object
 * serialization, restores it from there, and separately turns a text seed into a 256-bit AES key.
 * The save and read methods share the file name "SettingsFileSlots", so a read only sees what the
 * last save wrote. A successful read replaces the instance that AppSettings.getInstance hands out.
 */
package com.renbevia.slotes.entities.settings;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * A class responsible for storing the application parameters.
 */
public class SaveAppSettings {

    private static final String KEY_PREFS = "prefs";
    private static final String KEY_LOCALE = "locale";

    /**
     * A method is responsible for the preservation of installed in a setting file.
     */
    public static void saveAppSettingsInfo(AppSettings appSettingsInfo, Context context) {

        // The file is opened fresh on each call, so a save overwrites the previous contents rather
        // than appending to them.
        File settingsFile = new File(context.getFilesDir(), "SettingsFileSlots");
        try (FileOutputStream fos = new FileOutputStream(settingsFile);
             ObjectOutputStream os = new ObjectOutputStream(fos)) {

            os.writeObject(appSettingsInfo);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A method is responsible for reading from a file settings application.
     */
    public static void readAppSettingsInfo(Context context) {
        try (FileInputStream fis = new FileInputStream((context.getFilesDir() + "/" + "SettingsFileSlots"));
             ObjectInputStream is = new ObjectInputStream(fis)) {
            // Any failure here, such as a missing file or an object that cannot be deserialized,
            // is only printed, and the current singleton stays as it was.
            AppSettings settingsInfo = (AppSettings) is.readObject();
            AppSettings.setAppSettingsInfo(settingsInfo);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A method with converting from string to secret key.
     */
    public static SecretKey fromStringToAESkey(String seed) {
        // The key is always 32 bytes, with the seed's ASCII bytes at the front; a 5-character seed
        // gives 5 seed bytes followed by 27 zero bytes.
        byte[] key = new byte[32];

        byte[] b1 = new byte[0];
        try {
            b1 = seed.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The seed must be at most 32 ASCII bytes, since a longer one makes this copy throw
        // IndexOutOfBoundsException.
        System.arraycopy(b1, 0, key, 0, b1.length);
        SecretKeySpec secretkey = new SecretKeySpec(key, "AES");
        return secretkey;
    }
}
