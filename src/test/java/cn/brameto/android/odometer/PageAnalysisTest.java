/*
 * Tests the analysis page and the DataSource figures behind it: totals, averages and the chart
 * bitmap. Records enter either through the record form with save, or directly through insert,
 * which fills only reading, fuel and cost, with cost equal to fuel. The chart is checked by
 * sampling pixels with green. Refreshing is exercised by running an activity controller through a
 * stop and restart.
 */
package cn.brameto.android.odometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brameto.android.odometer.data.DataSource;
import cn.brameto.android.odometer.data.GasRecord;

import net.youmi.android.AdView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The chart is drawn for real, so these run with Robolectric's native graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageAnalysisTest extends AppTest {

	private PageAnalysis analysis;

	private String content() {
		return ((TextView) analysis.findViewById(R.id.analysis_content)).getText().toString();
	}

	/**
	 * White or grey pixels fail the red test, so only a strongly green pixel counts as part of the
	 * chart line.
	 */
	private static boolean green(Bitmap b, int x, int y) {
		return Color.green(b.getPixel(x, y)) > 200 && Color.red(b.getPixel(x, y)) < 100;
	}

	private static void insert(DataSource ds, float milometer, float amount) {
		GasRecord g = new GasRecord();
		g.milometer = milometer;
		g.amount = amount;
		g.capital = amount;
		ds.insert(g);
	}

	@Test
	public void analysisShowsTotalsAveragesAndChart() throws Exception {
		analysis = page(OdometerActivity.TAB_ANALYSIS);
		PageRecord rec = page(OdometerActivity.TAB_RECORD);
		// Amount is left empty and derived from cost at price 1, giving fuels 20, 30 and 40.
		// Distance is 1500 - 500 = 1000, and fuel is 30 + 40 = 70 without the oldest fill. That
		// gives 70/1000*100 = 7.00L/100km and 70/1000 = $0.07/km; running averages are 30/500*100
		// = 6, then 7.
		save(rec, "1", "500", "", "20", true);
		save(rec, "1", "1000", "", "30", true);
		save(rec, "1", "1500", "", "40", true);
		String c = content();
		assertTrue(c, c.contains("Distance: 1000km"));
		assertTrue(c, c.contains("Fuel / cost: 70.00L / $70.00"));
		assertTrue(c, c.contains("Average consumption: 7.00L/100km"));
		assertTrue(c, c.contains("Cost per distance: $0.07/km"));
		assertTrue(c, c.contains("Average price: $1.00/L"));
		// running averages 6 then 7: one line from the bottom left up to the top
		Bitmap b = ((BitmapDrawable) ((ImageView) analysis.findViewById(R.id.analysis_graph))
				.getDrawable()).getBitmap();
		assertTrue(green(b, 15, 90));
	}

	@Test
	public void analysisRecomputesOnReturnToTab() throws Exception {
		ActivityController<PageAnalysis> ctl = controller(OdometerActivity.TAB_ANALYSIS);
		analysis = ctl.get();
		DataSource ds = DataSource.getInstance(analysis);
		insert(ds, 500, 20);
		insert(ds, 1000, 30);
		// The page was created before the inserts, so it still shows no distance. After the
		// restart it reads 1000 - 500 = 500km and 30/500*100 = 6.00L/100km.
		assertTrue(content().contains("Distance: 0km"));
		ctl.pause().stop().restart().start().resume();
		assertTrue(content(), content().contains("Distance: 500km"));
		assertTrue(content(), content().contains("Average consumption: 6.00L/100km"));
	}

	@Test
	public void calcDataDropsOldestFillAndGivesZerosUnderTwoRecords() {
		DataSource ds = DataSource.getInstance(app);
		insert(ds, 500, 20);
		insert(ds, 1000, 30);
		insert(ds, 1500, 40);
		// Fuel and cost total 30 + 40 = 70, not 90, because the first record's fill is left out of
		// both sums.
		ds.calcData();
		assertEquals(70f, ds.pack_total_amount, 0);
		assertEquals(70f, ds.pack_total_capital, 0);
		ds.deleteEntries();
		// After deleteEntries only one record is left, under the two needed, so every figure
		// calcData sets must come out zero.
		insert(ds, 800, 25);
		ds.calcData();
		assertEquals(0f, ds.pack_total_milometer, 0);
		assertEquals(0f, ds.pack_total_amount, 0);
		assertEquals(0f, ds.pack_average_amount, 0);
		assertEquals(0f, ds.pack_average_price, 0);
	}

	@Test
	public void drawDataShowsTheNewestTen() {
		DataSource ds = DataSource.getInstance(app);
		// Twelve records at readings 100 to 1200 alternate fuel 8 and 12; only the newest ten
		// should be plotted.
		for (int i = 1; i <= 12; i++) {
			insert(ds, 100 * i, i % 2 == 0 ? 12 : 8);
		}
		Bitmap b = ds.drawData();
		// nine segments, 30 pixels each, from the oldest shown at x 0 to the newest at x 270
		boolean end = false;
		// Some row at x 269 must be green, marking the end of the newest segment. Columns 275 to
		// 298 must have no green in any row, so no further point runs past it.
		for (int y = 0; y < 170; y++) {
			end |= green(b, 269, y);
			for (int x = 275; x < 299; x++) {
				assertTrue(!green(b, x, y));
			}
		}
		assertTrue(end);
	}

	@Test
	public void adBannerIsAddedToHistoryAndAnalysisAndReleased() throws Exception {
		// Both pages are built side by side so each one's banner can be checked as the last child
		// of its root layout.
		ActivityController<PageAnalysis> a = controller(OdometerActivity.TAB_ANALYSIS);
		ActivityController<PageHistory> h = controller(OdometerActivity.TAB_HISTORY);
		LinearLayout p = (LinearLayout) a.get().findViewById(R.id.p_analysis);
		assertTrue(p.getChildAt(p.getChildCount() - 1) instanceof AdView);
		int children = p.getChildCount();
		// The restart cycle must not add a second banner, so the child count has to stay the same.
		a.pause().stop().restart().start().resume();
		assertEquals(children, p.getChildCount());
		p = (LinearLayout) h.get().findViewById(R.id.p_history);
		assertTrue(p.getChildAt(p.getChildCount() - 1) instanceof AdView);
		// Destroying both pages runs their teardown with the banner attached; the test passes if
		// nothing throws.
		a.pause().stop().destroy();
		h.pause().stop().destroy();
	}
}
