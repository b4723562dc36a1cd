// A small replacement for Crashlytics (com.crashlytics.android), written for this project: it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
