// Stand-in for the crash-report/analytics service entry point: with(...) only keeps the kits it is
// given.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static final List<Object> kits = new ArrayList<>();

    public static void with(Context context, Object... newKits) {
        kits.addAll(Arrays.asList(newKits));
    }
}
