// Stand-in for the Crashlytics crash-report kit: there is no report service here, so it sends nothing.
package com.crashlytics.android;

public class Crashlytics {
}
