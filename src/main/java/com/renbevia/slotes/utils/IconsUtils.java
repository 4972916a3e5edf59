package com.renbevia.slotes.utils;

import android.text.Spanned;
import android.widget.TextView;

import com.renbevia.slotes.controllers.containers.IconsContainer;
import com.renbevia.slotes.controllers.containers.IconsTypeEnum;

public class IconsUtils {

    /**
     * The typeface comes from the icon-type map and is applied before the text. textView must be
     * non-null.
     */
    public static void setIcon(TextView textView, Spanned string, IconsTypeEnum iconsType) {
        textView.setTypeface(IconsContainer.mapper.get(iconsType));
        textView.setText(string);
    }
}
