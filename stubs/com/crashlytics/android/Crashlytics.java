// Stand-in for Crashlytics crash reporting: start() reports nothing.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

	public static void start(Context context) {
	}
}
