package cn.brameto.android.odometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.brameto.android.odometer.data.DataSource;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app from its launcher and each page from the intent that its tab is given. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	OdometerActivity app;

	@Before
	public void startApp() {
		// The sandbox outlives a test; so do these statics and the database they hold.
		ReflectionHelpers.setStaticField(DataSource.class, "aInstance", null);
		OdometerActivity.dataSource = null;
		app = Robolectric.buildActivity(OdometerActivity.class).setup().get();
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> ActivityController<T> controller(String tag) throws Exception {
		android.content.Intent intent = shadowOf(shadowOf(app.getTabHost()).getSpecByTag(tag))
				.getContentAsIntent();
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	<T extends Activity> T page(String tag) throws Exception {
		return this.<T>controller(tag).get();
	}

	/** Fills the record form and presses Save. */
	static void save(Activity rec, String price, String milometer, String amount, String capital,
			boolean full) {
		((EditText) rec.findViewById(R.id.editor_price)).setText(price);
		((EditText) rec.findViewById(R.id.editor_milometer)).setText(milometer);
		((EditText) rec.findViewById(R.id.editor_amount)).setText(amount);
		((EditText) rec.findViewById(R.id.editor_capital)).setText(capital);
		((CheckBox) rec.findViewById(R.id.editor_isfull)).setChecked(full);
		rec.findViewById(R.id.editor_button_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
