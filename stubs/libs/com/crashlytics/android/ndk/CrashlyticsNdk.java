// Stand-in for the native crash-report kit: the app only creates one and hands it to Fabric.with.
package com.crashlytics.android.ndk;

public class CrashlyticsNdk {
}
