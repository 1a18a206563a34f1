// Stand-in for the i-mobile icon ad's layout settings: the sizes, given in dip, are kept in pixels for the
// placeholder that AdIconView draws, which always centres its icons with fixed spacing.
package jp.co.imobile.android;

import android.content.Context;

public class AdIconViewParams {

	private final float density;
	int layoutWidth;
	int iconSize;
	int marginTop;
	int spaceMargin;

	public AdIconViewParams(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setAdIconViewLayoutWidth(int width) {
		layoutWidth = px(width);
	}

	public void setIconSize(int size) {
		iconSize = px(size);
	}

	public void setIconGravity(String gravity) {
	}

	public void setIconMarginTop(int margin) {
		marginTop = px(margin);
	}

	public void setIconSpaceMargin(int margin) {
		spaceMargin = px(margin);
	}

	public void setIconJustify(boolean justify) {
	}

	private int px(int dip) {
		return (int) (dip * density + 0.5f);
	}
}
