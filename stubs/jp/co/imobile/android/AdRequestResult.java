// Stand-in for the i-mobile ad request result: it carries nothing.
package jp.co.imobile.android;

public class AdRequestResult {
}
