/*
 * Lists every stored refuelling record from a DataSource cursor and shows a detail dialog on tap
 * or through the context menu. The context menu can also delete one record or all of them. Each
 * deletion broadcasts PageRecord.UI_UPDATE, and this page's own receiver answers by requerying its
 * cursor so the list refreshes; other pages registered for the same action update too. The cursor
 * is opened in init and closed in onDestroy.
 */
package cn.brameto.android.odometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.brameto.android.odometer.data.DataSource;
import cn.brameto.android.odometer.data.GasRecord;
import cn.brameto.android.odometer.view.HistoryListAdapter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import net.youmi.android.AdView;

public class PageHistory extends Activity {

	private MessageReceiver doMessage = new MessageReceiver();

	private Cursor hisCursor = null;
	private ListView hList = null;

	/**
	 * Context menu ids start at Menu.FIRST + 10, so they do not coincide with the options menu ids
	 * in OdometerActivity.
	 */
	public static final int MENU_DELETE = Menu.FIRST + 10;
	public static final int MENU_DELETEALL = Menu.FIRST + 11;
	public static final int MENU_VIEW = Menu.FIRST + 12;

	AdView ad = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_history);

		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction(PageRecord.UI_UPDATE);
		registerReceiver(doMessage, actionFilter);

		init();
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, MENU_VIEW, 0, R.string.menu_cx_view);
		menu.add(0, MENU_DELETE, 0, R.string.menu_cx_delete);
		menu.add(0, MENU_DELETEALL, 0, R.string.menu_cx_delete_all);
	}

	/**
	 * Takes a record id, not a list position; both the item click and the view menu pass the
	 * adapter's row id.
	 */
	private void showDetail(long iid) {
		DataSource ds = DataSource.getInstance(this);
		GasRecord rec = ds.queryById(iid);

		String cu = getResources().getString(R.string.unit_capital);
		String mu = getResources().getString(R.string.unit_milometer);
		String vu = getResources().getString(R.string.unit_amount);
		String pu = vu + "/100" + mu;

		String str = "";
		str += getResources().getString(R.string.dialog_info_date)
				+ new SimpleDateFormat("yyyy-MM-dd").format(rec.today);
		str += "\n" + getResources().getString(R.string.dialog_info_price)
				+ cu + new DecimalFormat("0.00").format(rec.price);
		// Consumption is shown only when this record and the previous one were both filled to
		// full, because only then does the amount cover exactly the distance between them. For
		// example, 40 units bought at 10500 after a full fill at 10000 gives 40*100/500 = 8.00 per
		// 100 distance units.
		if (rec.isFull == GasRecord.FULL) {
			GasRecord r = ds.queryForPrev(rec.id);
			if (r != null && r.isFull == GasRecord.FULL) {
				float average = (rec.amount * 100F)
						/ (rec.milometer - r.milometer);
				str += "\n"
						+ getResources().getString(R.string.dialog_info_average)
						+ new DecimalFormat("0.00").format(average) + pu;
			}
		}
		str += "\n" + getResources().getString(R.string.dialog_info_site)
				+ rec.site;
		str += "\n" + getResources().getString(R.string.dialog_info_desc)
				+ rec.description;

		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_info_title)
				.setMessage(str)
				.setNeutralButton(R.string.dialog_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d,
									int whichButton) {
								d.dismiss();
							}
						}).show();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == MENU_VIEW) {
			AdapterView.AdapterContextMenuInfo minfo = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			// Acts only on a non-negative position, which it turns into a record id through the
			// list.
			if (minfo.position >= 0) {
				long iid = hList.getItemIdAtPosition(minfo.position);
				showDetail(iid);
			}
		} else if (itemId == MENU_DELETEALL) {
			// The wipe happens only from the positive button; cancelling just closes the dialog.
			new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_removeall_title)
					.setMessage(R.string.dialog_removeall_message)
					.setPositiveButton(R.string.dialog_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface d,
										int whichButton) {
									d.dismiss();
									DataSource.getInstance(PageHistory.this)
											.deleteEntries();
									// Broadcast after the delete so the list cursor is requeried
									// and the analysis page recomputes.
									sendBroadcast(new Intent(PageRecord.UI_UPDATE));
								}
							})
					.setNegativeButton(R.string.dialog_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface d,
										int whichButton) {
									d.dismiss();
								}
							}).show();
		} else if (itemId == MENU_DELETE) {
			AdapterView.AdapterContextMenuInfo minfo = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			if (minfo.position >= 0) {
				long iid = hList.getItemIdAtPosition(minfo.position);
				// A single delete runs without confirmation and broadcasts the same refresh as the
				// full wipe.
				DataSource.getInstance(this).deleteEntryById(iid);
				sendBroadcast(new Intent(PageRecord.UI_UPDATE));
			}
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(doMessage);
		unregisterForContextMenu(hList);
		// Closes the cursor opened in init, which the list adapter reads from for the whole life
		// of the activity.
		hisCursor.close();
		if (ad != null) {
			ad.onDestroy();
		}
	}

	private void init() {
		hList = ((ListView) findViewById(R.id.detail_history_list));
		// The list stays current because the receiver requeries this same cursor, not because a
		// new adapter is built.
		hisCursor = DataSource.getInstance(this).queryAllEntries();
		HistoryListAdapter adapter = new HistoryListAdapter(this, hisCursor,
				false);
		hList.setAdapter(adapter);

		hList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDetail(id);
			}
		});

		registerForContextMenu(hList);

		LinearLayout p = (LinearLayout) findViewById(R.id.p_history);
		ad = new AdView(this);
		p.addView(ad);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() == null) {
				return;
			}
			if (intent.getAction().equals(PageRecord.UI_UPDATE)) {
				// requery reloads the rows in place, so the adapter bound in init shows the change
				// without being replaced.
				hisCursor.requery();
			}
		}
	}

}
