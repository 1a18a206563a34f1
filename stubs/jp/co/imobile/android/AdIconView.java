// Stand-in for the i-mobile icon ad: a row of solid orange squares, one for each icon asked for, of the
// size and margins that its AdIconViewParams give, centred in its layout width; no ad is fetched.
// Its requests answer as AdView's do.
package jp.co.imobile.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class AdIconView extends AdView {

	private final int count;
	private final AdIconViewParams params;
	private final Paint paint = new Paint();

	private AdIconView(Context context, int count, AdIconViewParams params) {
		super(context, Color.TRANSPARENT);
		this.count = count;
		this.params = params;
		paint.setColor(Color.rgb(255, 140, 0));
	}

	public static AdIconView create(Context context, int mediaId, int spotId, int count, AdIconViewParams params) {
		return new AdIconView(context, count, params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(params.layoutWidth, widthMeasureSpec),
				resolveSize(params.marginTop + params.iconSize, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = Math.min(params.iconSize, getHeight() - params.marginTop);
		int step = size + params.spaceMargin;
		int left = (getWidth() - count * step + params.spaceMargin) / 2;
		for (int i = 0; i < count; i++) {
			canvas.drawRect(left + i * step, params.marginTop, left + i * step + size, params.marginTop + size, paint);
		}
	}
}
