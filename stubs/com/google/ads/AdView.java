// Stand-in for the ad service's banner view: the ad service is not rebuilt here. It is a plain View
// that layouts can inflate; loadAd and destroy do nothing, and no ad is ever shown.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
