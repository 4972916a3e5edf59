package com.renbevia.slotes.utils;

import android.text.Spanned;
import android.widget.TextView;

import com.renbevia.slotes.controllers.containers.IconsContainer;
import com.renbevia.slotes.controllers.containers.IconsTypeEnum;

public class IconsUtils {

    /**
     * The typeface comes from the icon-type map and is applied before the text. TV must be
     * non-null.
     */
    public static void setIcon(TextView TV, Spanned string, IconsTypeEnum iconsType) {
        TV.setTypeface(IconsContainer.mapper.get(iconsType));
        TV.setText(string);
    }
}
