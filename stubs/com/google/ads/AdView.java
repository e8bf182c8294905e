/* Stand-in for the AdMob SDK's banner AdView (the ad service is not rebuilt here): a plain solid
 * bar with the word "Ad" on it, so that a screen shows whether the banner is up. loadAd keeps the
 * request and reaches no network. */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	AdRequest request;

	public AdView(Activity activity, AdSize adSize, String publisherId) {
		super(activity);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0, 90, 160));
		setHeight((int) (adSize.height * activity.getResources().getDisplayMetrics().density));
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}
}
