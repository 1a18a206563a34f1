// Stand-in for the i-mobile banner ad: a solid blue placeholder as wide as its row; no ad is fetched.
// start() answers half a second later on the main thread, as a request over the network would:
// completed when the device has a connected network, failed when it has none.
package jp.co.imobile.android;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

	private AdViewRequestListener listener;

	AdView(Context context, int color) {
		super(context);
		setBackgroundColor(color);
	}

	public static AdView create(Context context, int mediaId, int spotId) {
		return new AdView(context, Color.rgb(30, 80, 200));
	}

	public void setOnRequestListener(AdViewRequestListener listener) {
		this.listener = listener;
	}

	public void start() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				NetworkInfo info = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					listener.onCompleted(new AdRequestResult(), AdView.this);
				} else {
					listener.onFailed(new AdRequestResult(), AdView.this);
				}
			}
		}, 500);
	}
}
