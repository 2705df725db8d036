/*
 * Hosts the app as three tabs, each an activity (PageRecord, PageHistory, PageAnalysis) started by
 * intent, and adds an options menu with an about box and an exit. On creation it obtains the
 * DataSource into a static field if none is held yet, then builds the tabs. A static initializer
 * configures the ad library once when the class loads.
 */
package cn.brameto.android.odometer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import cn.brameto.android.odometer.data.DataSource;

import net.youmi.android.AdManager;

public class OdometerActivity extends TabActivity {

	/**
	 * Tag strings that identify each tab in the TabHost; each must differ from the others.
	 */
	public static final String TAB_RECORD = "_record";
	public static final String TAB_HISTORY = "_history";
	public static final String TAB_ANALYSIS = "_analysis";

	public static final int MENU_ABOUT = Menu.FIRST + 1;
	public static final int MENU_EXIT = Menu.FIRST + 2;

	public static ProgressDialog progressDlg = null;

	/**
	 * Shared across the whole process and assigned only while still null, so later creations of
	 * this activity reuse the first instance.
	 */
	public static DataSource dataSource = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (dataSource == null) {
			dataSource = DataSource.getInstance(this);
		}
		init();
	}

	/**
	 * Adds the tabs in the order record, history, analysis, so the record page is the one shown
	 * first; each tab's content is a separate activity launched from its intent.
	 */
	private void init() {
		TabHost tabHost = getTabHost();
		TabHost.TabSpec spec;
		Intent intent;

		intent = new Intent(this, PageRecord.class);
		spec = tabHost
				.newTabSpec(TAB_RECORD)
				.setIndicator(getResources().getString(R.string.tab_record),
						getResources().getDrawable(R.drawable.ic_record))
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent(this, PageHistory.class);
		spec = tabHost
				.newTabSpec(TAB_HISTORY)
				.setIndicator(getResources().getString(R.string.tab_history),
						getResources().getDrawable(R.drawable.ic_history))
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent(this, PageAnalysis.class);
		spec = tabHost
				.newTabSpec(TAB_ANALYSIS)
				.setIndicator(getResources().getString(R.string.tab_analysis),
						getResources().getDrawable(R.drawable.ic_analysis))
				.setContent(intent);
		tabHost.addTab(spec);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_ABOUT, 0,
				R.string.menu_about).setIcon(
				android.R.drawable.ic_menu_help);
		menu.add(0, MENU_EXIT, 0, R.string.menu_exit)
				.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		int itemId = item.getItemId();
		if (itemId == MENU_EXIT) {
			// Finishing alone would leave the process alive; sending SIGNAL_KILL to its own pid
			// ends it, which also drops static state such as dataSource.
			finish();
			// kill the own process
			android.os.Process.sendSignal(android.os.Process.myPid(),
					android.os.Process.SIGNAL_KILL);
		} else if (itemId == MENU_ABOUT) {
			String message = getResources().getText(R.string.app_name)
					.toString();
			PackageManager pm = this.getPackageManager();
			// If the package lookup fails, the version line is left out and the dialog still opens
			// with the name and help text.
			try {
				message += "\nV"
						+ pm.getPackageInfo(this.getPackageName(),
								PackageManager.GET_META_DATA).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			message += getResources().getText(R.string.app_help).toString();
			new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_about)
					.setMessage(message)
					.setNeutralButton(R.string.dialog_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface d,
										int whichButton) {
									d.dismiss();
								}
							}).show();
		}
		return true;
	}

	static {
		// Runs once, when the class is first loaded, so it happens before any onCreate of this
		// activity.
		AdManager.init("YOUR_APP_ID", "YOUR_APP_SECRET", 30, false);
	}
}
