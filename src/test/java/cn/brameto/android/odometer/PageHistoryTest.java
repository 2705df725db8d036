/*
 * Tests the history list: its order, row text and color, the detail dialog, and the context-menu
 * actions. threeRecords saves through the record form while the history page is already open, so
 * the list has to update without being rebuilt. contextItem stands in for a long press. It builds
 * a menu item whose menu info names one row, hands it to onContextItemSelected, and idles the main
 * looper so dialogs and list changes settle before the asserts. The last test skips the form and
 * works on DataSource directly.
 */
package cn.brameto.android.odometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brameto.android.odometer.data.DataSource;
import cn.brameto.android.odometer.data.GasRecord;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class PageHistoryTest extends AppTest {

	private PageHistory history;
	private ListView list;

	/** Three fill-ups through the record form, the history page open beside it. */
	private void threeRecords(boolean firstFull) throws Exception {
		// The history page is built before any save, so every row the tests read must have reached
		// the open list afterwards.
		history = page(OdometerActivity.TAB_HISTORY);
		list = (ListView) history.findViewById(R.id.detail_history_list);
		PageRecord rec = page(OdometerActivity.TAB_RECORD);
		// Fuel is derived from cost and price: 225/7.5 = 30L, 300/7.5 = 40L and 160/8 = 20L.
		save(rec, "7.5", "12000", "", "225", firstFull);
		save(rec, "7.5", "12500", "", "300", true);
		save(rec, "8", "13000", "", "160", false);
	}

	private TextView row(int position, int id) {
		// Passing no view to reuse asks the adapter for a fresh row, so the text and color read
		// match its current data.
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
	}

	private void contextItem(int itemId, final int position) {
		final View v = list.getAdapter().getView(position, null, list);
		// The override supplies the AdapterContextMenuInfo the page reads to find the chosen row's
		// position and id.
		history.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(v, position,
						list.getItemIdAtPosition(position));
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String detailMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void listShowsRecordsNewestFirstAndRefreshes() throws Exception {
		threeRecords(false);
		assertEquals(3, list.getCount());
		// Newest first: the last save, at 13000, is at position 0, with fuel 160/8 = 20.00L.
		assertEquals("13000km", row(0, R.id.row_value).getText().toString());
		assertEquals("Fuel: 20.00L, Cost: $160.00", row(0, R.id.row_desc).getText().toString());
		assertEquals("12000km", row(2, R.id.row_value).getText().toString());
		// Position 1 holds the 12500 record, the only one saved full here; only that row is
		// expected in the hot color, while the partial 13000 row uses the plain one.
		assertEquals(history.getResources().getColor(R.color.color_history_desc_hot),
				row(1, R.id.row_desc).getCurrentTextColor());
		assertEquals(history.getResources().getColor(R.color.color_history_desc),
				row(0, R.id.row_desc).getCurrentTextColor());
	}

	@Test
	public void detailShowsConsumptionBetweenTwoFullFills() throws Exception {
		threeRecords(true);
		// Row 1 is the 12500 fill, and the 12000 fill before it is also full. Its 40L over 500km
		// gives 40/500*100 = 8.00L/100km.
		shadowOf(list).performItemClick(1);
		String msg = detailMessage();
		assertTrue(msg, msg.contains("Price: $7.50"));
		assertTrue(msg, msg.contains("Consumption: 8.00L/100km"));
		// the newest is not a full fill, so it has no consumption
		contextItem(PageHistory.MENU_VIEW, 0);
		assertFalse(detailMessage().contains("Consumption"));
	}

	@Test
	public void detailHasNoConsumptionAfterPartialFill() throws Exception {
		threeRecords(false);
		// With firstFull false, the fill before row 1 is partial, so no consumption can be given.
		shadowOf(list).performItemClick(1);
		assertFalse(detailMessage().contains("Consumption"));
	}

	@Test
	public void deleteRemovesOneRecord() throws Exception {
		threeRecords(false);
		// Position 0 is the newest record, 13000, so deleting it leaves 12500 on top.
		contextItem(PageHistory.MENU_DELETE, 0);
		assertEquals(2, list.getCount());
		assertEquals("12500km", row(0, R.id.row_value).getText().toString());
	}

	@Test
	public void deleteAllAsksFirst() throws Exception {
		threeRecords(false);
		contextItem(PageHistory.MENU_DELETEALL, 0);
		// The negative button must leave all three rows, while the positive one below clears the
		// list. Each click is followed by idling the looper so any posted refresh has run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getCount());
		contextItem(PageHistory.MENU_DELETEALL, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getCount());
	}

	@Test
	public void orderTiesByIdAndPrevIsTheFillBefore() throws Exception {
		DataSource ds = DataSource.getInstance(app);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String[] days = { "2024-05-01", "2024-04-01", "2024-05-01" };
		float[] readings = { 100, 50, 200 };
		// One GasRecord object is used for all three inserts, with only its date and reading
		// changed each time.
		GasRecord g = new GasRecord();
		for (int i = 0; i < 3; i++) {
			g.today = df.parse(days[i]);
			g.milometer = readings[i];
			ds.insert(g);
		}
		List<GasRecord> all = ds.queryAll();
		// Expected order is by date, newest first, and by insertion on equal dates, later first:
		// 200 and 100 both fall on 2024-05-01, with 200 inserted last, and 50 is older.
		assertEquals(200f, all.get(0).milometer, 0);
		assertEquals(100f, all.get(1).milometer, 0);
		assertEquals(50f, all.get(2).milometer, 0);
		// The record before 200 is 100, same date but inserted earlier. The oldest record, 50, has
		// no previous one, and an id that does not exist, 999, also yields null.
		assertEquals(100f, ds.queryForPrev(all.get(0).id).milometer, 0);
		assertNull(ds.queryForPrev(all.get(2).id));
		assertNull(ds.queryForPrev(999));
	}
}
