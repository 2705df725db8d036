/*
 * Shows summary figures and a chart of the stored refuelling data, and redraws whenever the
 * activity starts and whenever a PageRecord.UI_UPDATE broadcast arrives. The receiver is
 * registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
 * activity.
 */
package cn.brameto.android.odometer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brameto.android.odometer.data.DataSource;

import java.text.DecimalFormat;

import net.youmi.android.AdView;

public class PageAnalysis extends Activity {

	private MessageReceiver doMessage = new MessageReceiver();
	AdView ad = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_analysis);

		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction(PageRecord.UI_UPDATE);
		registerReceiver(doMessage, actionFilter);

		LinearLayout p = (LinearLayout) findViewById(R.id.p_analysis);
		ad = new AdView(this);
		p.addView(ad);
	}

	@Override
	protected void onStart() {
		super.onStart();

		updateUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(doMessage);
		if (ad != null) {
			ad.onDestroy();
		}
	}

	/**
	 * calcData must run before the pack_ fields are read, because the text below formats those
	 * fields as totals and averages. The consumption unit is built as the amount unit plus "/100"
	 * plus the distance unit.
	 */
	private void updateUI() {
		TextView content = (TextView) findViewById(R.id.analysis_content);
		DataSource ds = DataSource.getInstance(this);
		ds.calcData();

		String cu = getResources().getString(R.string.unit_capital);
		String mu = getResources().getString(R.string.unit_milometer);
		String vu = getResources().getString(R.string.unit_amount);
		String pu = vu + "/100" + mu;

		String cnt = "";
		// Distance is printed with no decimals and every money or volume figure with two; for
		// example 1234.567 prints as 1235, and 12.3 prints as 12.30.
		cnt += "\n"
				+ getResources().getString(R.string.pack_milometer)
				+ new DecimalFormat("0").format(ds.pack_total_milometer) + mu;
		cnt += "\n"
				+ getResources().getString(R.string.pack_amount_capital)
				+ new DecimalFormat("0.00").format(ds.pack_total_amount) + vu
				+ " / ";
		cnt += cu + new DecimalFormat("0.00").format(ds.pack_total_capital);
		cnt += "\n\n"
				+ getResources().getString(R.string.pack_average_amount)
				+ new DecimalFormat("0.00").format(ds.pack_average_amount)
				+ pu;
		cnt += "\n"
				+ getResources().getString(R.string.pack_average_capital) + cu
				+ new DecimalFormat("0.00").format(ds.pack_average_capital)
				+ "/" + mu;
		cnt += "\n"
				+ getResources().getString(R.string.pack_average_price) + cu
				+ new DecimalFormat("0.00").format(ds.pack_average_price) + "/"
				+ vu;

		content.setText(cnt);

		ImageView img = (ImageView) findViewById(R.id.analysis_graph);
		// The bitmap comes from the same DataSource after calcData, so the chart and the text
		// describe the same data.
		img.setImageBitmap(ds.drawData());
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without an action return early, so equals is never called on null.
			if (intent.getAction() == null) {
				return;
			}
			if (intent.getAction().equals(PageRecord.UI_UPDATE)) {
				updateUI();
			}
		}
	}

}
