/*
 * Tests the record form: its prefilled fields, the fuel and cost computed from each other, the
 * date-picker and site dialogs, saving with its toast and broadcast, and the checks that refuse
 * bad input. Each test drives the widgets as a user would, idling the main looper after clicks. It
 * then reads stored records through the DataSource singleton, whose queryAll lists the newest
 * first. Where a test needs to see what carries over from one save to the next, it opens a new
 * form with page.
 */
package cn.brameto.android.odometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.brameto.android.odometer.data.DataSource;
import cn.brameto.android.odometer.data.GasRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PageRecordTest extends AppTest {

	private static String text(PageRecord rec, int id) {
		return ((TextView) rec.findViewById(id)).getText().toString();
	}

	private static List<GasRecord> records() {
		// Every caller opens a page earlier in the same test, so this is never the first
		// getInstance call of a test.
		return DataSource.getInstance(null).queryAll();
	}

	@Test
	public void formPrefillsPriceAndDateAndComputesAmountOrCapital() throws Exception {
		PageRecord rec = page(OdometerActivity.TAB_RECORD);
		// With nothing saved yet, the price starts at 0.00 and the date button shows today in
		// yyyy-MM-dd.
		assertEquals("0.00", text(rec, R.id.editor_price));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				text(rec, R.id.editor_button_date));

		EditText price = (EditText) rec.findViewById(R.id.editor_price);
		EditText amount = (EditText) rec.findViewById(R.id.editor_amount);
		EditText capital = (EditText) rec.findViewById(R.id.editor_capital);
		price.setText("7.5");
		// The other field is computed when focus moves to it. Amount 40 at price 7.5 gives cost
		// 7.5*40 = 300.00; then cost 150 gives amount 150/7.5 = 20.00.
		amount.requestFocus();
		amount.setText("40");
		capital.requestFocus();
		assertEquals("300.00", text(rec, R.id.editor_capital));
		capital.setText("150");
		amount.requestFocus();
		assertEquals("20.00", text(rec, R.id.editor_amount));

		// the next form starts from the last saved price
		save(rec, "7.5", "1000", "", "300", false);
		assertEquals("7.50", text(page(OdometerActivity.TAB_RECORD), R.id.editor_price));
	}

	@Test
	public void pickedDateShowsAndIsSaved() throws Exception {
		PageRecord rec = page(OdometerActivity.TAB_RECORD);
		rec.findViewById(R.id.editor_button_date).performClick();
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so 0 is January and the button shows 2024-01-15.
		dlg.updateDate(2024, 0, 15);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2024-01-15", text(rec, R.id.editor_button_date));
		save(rec, "7.5", "1000", "", "300", false);
		assertEquals("2024-01-15",
				new SimpleDateFormat("yyyy-MM-dd").format(records().get(0).today));
	}

	/**
	 * The site dialog opens from the price button; this helper types both fields and closes the
	 * dialog with the given button.
	 */
	private static void editSite(PageRecord rec, String site, String desc, int button) {
		rec.findViewById(R.id.editor_button_price).performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dlg.findViewById(R.id.editor_site)).setText(site);
		((EditText) dlg.findViewById(R.id.editor_description)).setText(desc);
		dlg.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void siteDialogSetsKeepsOnBlankAndCancels() throws Exception {
		PageRecord rec = page(OdometerActivity.TAB_RECORD);
		editSite(rec, "North", "first", DialogInterface.BUTTON_POSITIVE);
		// A blank site, a single space, closed with the positive button keeps North and first,
		// description included. The negative button below discards South and other.
		editSite(rec, " ", "", DialogInterface.BUTTON_POSITIVE);
		editSite(rec, "South", "other", DialogInterface.BUTTON_NEGATIVE);
		save(rec, "7.5", "1000", "", "300", false);
		assertEquals("North", records().get(0).site);
		assertEquals("first", records().get(0).description);
	}

	@Test
	public void saveStoresRecordKeepsPriceAndSiteAndBroadcasts() throws Exception {
		PageRecord rec = page(OdometerActivity.TAB_RECORD);
		editSite(rec, "North", "", DialogInterface.BUTTON_POSITIVE);
		// Amount 40 is exactly 300/7.5, so it agrees with the cost typed.
		save(rec, "7.5", "12000", "40", "300", true);
		assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
		// The save's UI_UPDATE must be the first broadcast the application sent in this test.
		assertEquals(PageRecord.UI_UPDATE,
				shadowOf(app.getApplication()).getBroadcastIntents().get(0).getAction());
		GasRecord g = records().get(0);
		assertEquals(7.5f, g.price, 0);
		assertEquals(12000f, g.milometer, 0);
		assertEquals(40f, g.amount, 0);
		assertEquals(300f, g.capital, 0);
		assertEquals(GasRecord.FULL, g.isFull);
		assertEquals("North", g.site);

		// A second form keeps the site North even though the dialog is not used again.
		PageRecord next = page(OdometerActivity.TAB_RECORD);
		save(next, "7.5", "12500", "", "150", false);
		assertEquals(2, records().size());
		assertEquals("North", records().get(0).site);
	}

	@Test
	public void badInputShowsErrorAndStoresNothing() throws Exception {
		PageRecord rec = page(OdometerActivity.TAB_RECORD);
		// An empty price is refused with the error toast, and so is the unparsable reading abc.
		// Nothing is stored, nothing is broadcast, and the next form's price stays 0.00 because
		// none was saved.
		save(rec, "", "1000", "40", "300", false);
		assertEquals("Not saved: check the fields.", ShadowToast.getTextOfLatestToast());
		save(rec, "7.5", "abc", "40", "300", false);
		assertEquals(0, records().size());
		assertTrue(shadowOf(app.getApplication()).getBroadcastIntents().isEmpty());
		assertEquals("0.00", text(page(OdometerActivity.TAB_RECORD), R.id.editor_price));
	}

	@Test
	public void saveRangesAndReadingNotBelowHighest() throws Exception {
		PageRecord rec = page(OdometerActivity.TAB_RECORD);
		// Each row breaks one limit: price 0, price over 100, reading 0, reading over 5000000, and
		// cost 1001 at price 1, which means 1001L of fuel.
		String[][] refused = { { "0", "1000", "300" }, { "100.01", "1000", "300" },
				{ "7.5", "0", "300" }, { "7.5", "5000001", "300" }, { "1", "1000", "1001" } };
		for (String[] r : refused) {
			save(rec, r[0], r[1], "", r[2], false);
		}
		assertEquals(0, records().size());
		// The upper limits are inclusive: price 100, reading 5000000 and fuel 100000/100 = 1000L
		// all pass, and the same reading passes a second time.
		save(rec, "100", "5000000", "", "100000", false);
		save(rec, "7.5", "5000000", "", "300", false);
		assertEquals(2, records().size());
		// A reading below the highest one stored, 4999999 against 5000000, is refused with the
		// toast.
		save(rec, "7.5", "4999999", "", "300", false);
		assertEquals(2, records().size());
		assertEquals("Not saved: check the fields.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void capitalWinsOverAmountOnSave() throws Exception {
		PageRecord rec = page(OdometerActivity.TAB_RECORD);
		// Amount 10 disagrees with cost 300 at price 7.5. The stored amount becomes 300/7.5 = 40,
		// and the form's amount field is rewritten to 40.00.
		save(rec, "7.5", "1000", "10", "300", false);
		assertEquals(40f, records().get(0).amount, 0);
		assertEquals("40.00", text(rec, R.id.editor_amount));
	}
}
