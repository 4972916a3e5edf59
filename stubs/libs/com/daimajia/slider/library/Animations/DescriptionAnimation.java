// Stand-in for the lobby slider library's slide animation: pages fade as they scroll away.
package com.daimajia.slider.library.Animations;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DescriptionAnimation implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1 - Math.min(1f, Math.abs(position)));
    }
}
