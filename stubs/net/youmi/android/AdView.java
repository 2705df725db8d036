/*
 * Stand-in for the youmi ad SDK's AdView banner, which no registry serves. It is an empty view
 * that shows no ad, so that the pages can add and release it.
 */
package net.youmi.android;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void onDestroy() {
	}
}
