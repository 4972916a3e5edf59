/*
 * Entry activity that loads saved settings, fixes the app language, starts Fabric crash reporting,
 * then opens WelcomeViewActivity. It then finishes itself so it does not stay on the back stack.
 * Settings must be read before setLocale so that a stored language choice is kept instead of being
 * replaced by the device language.
 */
package com.valtavik;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renbevia.slotes.activities.WelcomeViewActivity;
import com.renbevia.slotes.entities.LanguageTypes;
import com.renbevia.slotes.entities.settings.AppSettings;
import com.renbevia.slotes.entities.settings.SaveAppSettings;
import com.renbevia.slotes.utils.UtilsDevice;
import com.valtavik.slots.R;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    private String[] localeDefaultLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SaveAppSettings.readAppSettingsInfo(getApplicationContext());
        setLocale();
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        Intent intent = new Intent(MainActivity.this, WelcomeViewActivity.class);
        startActivity(intent);
        finish();
    }
    public void setLocale(){
        localeDefaultLanguage = getResources().getStringArray(R.array.locale_default_language);

        // The fallback runs only when no language is chosen yet. The device language is matched
        // against the locale_default_language list, and the default_language resource is used when
        // no entry matches. In every case, the chosen type is then applied through
        // UtilsDevice.setLocale.
        if (AppSettings.getInstance().getCurrentLanguageType() == LanguageTypes.NON){
            int index = indexOfDeviceLanguage(localeDefaultLanguage);
            if (index!=-1)
                AppSettings.getInstance().setCurrentLanguageType(LanguageTypes.getLanguageTypeByLocale(localeDefaultLanguage[index]));
            else
                AppSettings.getInstance().setCurrentLanguageType(LanguageTypes.getLanguageTypeByLocale(getResources().getString(R.string.default_language)));
        }
        UtilsDevice.setLocale(MainActivity.this, LanguageTypes.getLocaleByLanguageType(AppSettings.getInstance().getCurrentLanguageType()));

    }

    /**
     * Compares exactly with the device's language code, e.g. device "de" finds "de" at its index.
     * Returns -1 when nothing is equal, which includes any entry that carries a region part.
     */
    private int indexOfDeviceLanguage(String[] stringArray) {
        String defaultLocale = Locale.getDefault().getLanguage();

        for (int i = 0; i < stringArray.length; i++) {
            if (stringArray[i].equals(defaultLocale)) {
                return i;
            }
        }
        return -1;
    }
}
