/*
 * Application subclass with no members of its own; launched activities run under it.
 */
package jp.rallabex.android.neet;

import android.app.Application;

public class SmfApplication extends Application {
}
