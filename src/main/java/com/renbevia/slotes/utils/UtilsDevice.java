/*
 * A set of static device and UI helpers. It provides an input filter that limits edits to a
 * decimal amount, screen-size and unit conversions from the display metrics, keyboard hiding,
 * balance formatting, status-bar styling gated by API level, and switching the app locale. The
 * methods are independent calls. The only shared state is the single CURRENCY_FORMAT_INPUT_FILTER
 * instance, which holds just a compiled pattern.
 */
package com.renbevia.slotes.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.atermenji.android.iconicdroid.IconicFontDrawable;
import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.MyApplication;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilsDevice {
    /**
     * One instance can serve several fields because filter keeps no state between calls.
     */
    public static final CurrencyFormatInputFilter CURRENCY_FORMAT_INPUT_FILTER = new CurrencyFormatInputFilter();

    private static class CurrencyFormatInputFilter implements InputFilter {

        Pattern mPattern;

        {
            // Accepts an empty string, a lone 0, or a nonzero digit with up to 20 more digits,
            // each optionally followed by a dot and up to 6 decimals. So "0.50" and "12." pass,
            // while "05", ".5" and "1.1234567" fail.
            mPattern = Pattern.compile("^((0|([1-9](\\d{1,20})?))(\\.\\d{0,6})?)?$");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the text as it would read after the edit by splicing source between the kept
            // prefix and suffix of dest; e.g. dest "12", dstart=dend=2 and source "." give "12.".
            String result =
                    dest.subSequence(0, dstart)
                            + source.toString()
                            + dest.subSequence(dend, dest.length());

            Matcher matcher = mPattern.matcher(result);

            if (!matcher.matches()) {
                // Rejects the edit by returning the span being replaced, so dest stays as it was;
                // returning null accepts source unchanged.
                return dest.subSequence(dstart, dend);
            }

            return null;
        }
    }

    public static int getScreenWidth(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isTabletSmall(Activity act) {
        double size = getScreenDiagonalSizeInInches(act);
        System.out.println(": " + size);
        // Diagonals up to and including 7.5 inches count as small, so phone-sized screens also
        // return true.
        if (size > 7.5)
            return false;
        else return true;
    }

    public static double getScreenDiagonalSizeInInches(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Physical inches per axis are pixel count divided by dots per inch. For example,
        // 1080x1920 at 480 dpi gives 2.25 and 4.0, so the diagonal is sqrt(5.0625 + 16) ≈ 4.59
        // inches.
        float wi = dm.widthPixels / dm.xdpi;
        float hi = dm.heightPixels / dm.ydpi;
        float x = wi * wi;
        float y = hi * hi;
        double screenDiagonal = Math.sqrt(x + y);
        return screenDiagonal;
    }

    public static void initFont(View avatar, IconicFontDrawable defaultUserIconDrawable) {
        // setBackground exists only from API 16, so older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            avatar.setBackgroundDrawable(defaultUserIconDrawable);
        else
            avatar.setBackground(defaultUserIconDrawable);
    }

    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, density 2.0 turns 16dp into 32px; pxToDp divides by the same factor to go
        // back.
        return valueInDp * metrics.density;
    }

    public static float pxToDp(Context context, float valueInPx) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return valueInPx / metrics.density;
    }

    public static float spToPx(Context context, float valueInSp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // scaledDensity also reflects the user's font-size setting, so sp values grow with it
        // while dp values do not.
        return valueInSp * metrics.scaledDensity;
    }

    public static void hideSoftInput(Activity context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View viewInput = context.getCurrentFocus();
        // Nothing happens when no view has focus; otherwise the keyboard is hidden from that
        // view's window and its focus is cleared.
        if (viewInput != null) {
            inputMethodManager.hideSoftInputFromWindow(viewInput.getWindowToken(), 0);
            viewInput.clearFocus();
        }
    }

    public static String balanceWithFormat(double balance) {
        System.out.println("balance: __" + balance);
        // Gives at most two decimals with no grouping and drops trailing zeros, so 5.0 gives "5"
        // and 3.10 gives "3.1"; the decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#.##");
        String formatStr = df.format(balance);
        return formatStr;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static LinearLayout.LayoutParams setStatusBar(Toolbar toolbar, Context context) {
        // The cast requires the toolbar to sit in a LinearLayout; this same params object is what
        // the method returns.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Before KitKat no margin is kept and the window is left alone. From KitKat on,
            // context must be an Activity for the window casts to succeed.
            params.setMargins(0, 0, 0, 0);
        } else {
            ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((Activity) context).getWindow().setStatusBarColor(context.getResources().getColor(R.color.black_alpha_27_5));
        }
        return params;
    }

    public static void setLocale(Context context,String lang) {
        Locale locale;
        switch (lang) {
            // Only this tag maps to a language plus country; any other value is used whole as the
            // language code, e.g. "en" becomes Locale("en").
            case "pt-rbr":
                locale = new Locale("pt", "BR");
                break;
            default:  locale = new Locale(lang); break;
        }
        MyApplication.setLocale(locale);
        // The locale is set in MyApplication, as the JVM default and in the resources
        // configuration, so all three agree after the call.
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.locale = locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Layout direction can only be set from API 17, so earlier devices keep their existing
            // direction.
            config.setLayoutDirection(config.locale);
        }
            context.getResources().updateConfiguration(config,
                    context.getResources().getDisplayMetrics());

    }
}
