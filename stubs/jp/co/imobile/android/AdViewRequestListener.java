// Stand-in for the i-mobile ad request listener.
package jp.co.imobile.android;

public interface AdViewRequestListener {

	void onFailed(AdRequestResult result, AdView sender);

	void onCompleted(AdRequestResult result, AdView sender);
}
