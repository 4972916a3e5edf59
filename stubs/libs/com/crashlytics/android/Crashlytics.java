// Stand-in for the crash-report kit: the app only creates one and hands it to Fabric.with.
package com.crashlytics.android;

public class Crashlytics {
}
