/*
 * Checks the main activity that hosts the three pages as tabs, each test starting from the app
 * built in AppTest's setup with an emptied data source. The first test walks the tab specs in a
 * fixed tag order. The other two press options-menu items through the Robolectric shadow and read
 * what follows: the latest alert dialog, or the finishing flag.
 */
package cn.brameto.android.odometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

public class OdometerActivityTest extends AppTest {

	@Test
	public void startShowsThreeTabsWithRecordInFront() throws Exception {
		ShadowTabHost tabs = shadowOf(app.getTabHost());
		String[] tags = { OdometerActivity.TAB_RECORD, OdometerActivity.TAB_HISTORY,
				OdometerActivity.TAB_ANALYSIS };
		String[] titles = { "Record", "History", "Analysis" };
		Class<?>[] pages = { PageRecord.class, PageHistory.class, PageAnalysis.class };
		// The three arrays are parallel, so index i pairs a tag with its expected label and page
		// class; the bound 3 must match their length.
		for (int i = 0; i < 3; i++) {
			TabHost.TabSpec spec = tabs.getSpecByTag(tags[i]);
			assertEquals(titles[i], shadowOf(spec).getIndicatorLabel());
			assertNotNull(shadowOf(spec).getIndicatorIcon());
			assertEquals(pages[i].getName(),
					shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		assertEquals(OdometerActivity.TAB_RECORD, app.getTabHost().getCurrentTabTag());
		// page builds the activity from the intent the record tab holds, so finding the Save
		// button shows that intent starts a working form.
		PageRecord rec = page(OdometerActivity.TAB_RECORD);
		assertEquals("Save", ((Button) rec.findViewById(R.id.editor_button_save)).getText());
	}

	@Test
	public void aboutShowsNameVersionAndHelp() {
		shadowOf(app).clickMenuItem(OdometerActivity.MENU_ABOUT);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		String msg = shadowOf(dlg).getMessage().toString();
		// Name and version must each sit on their own line at the very start of the message.
		assertTrue(msg, msg.startsWith("Odometer\nV1.0\n"));
		assertTrue(msg, msg.contains("fill-up"));
	}

	@Test
	public void exitFinishes() {
		shadowOf(app).clickMenuItem(OdometerActivity.MENU_EXIT);
		assertTrue(app.isFinishing());
	}
}
