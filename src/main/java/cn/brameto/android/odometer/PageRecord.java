/*
 * A form for entering one refuelling: price, odometer reading, amount, cost and a full-tank flag,
 * plus a date, site and description set through dialogs. Leaving the amount or cost field fills in
 * the other one from the price. Saving first derives the amount from the cost, then checks every
 * number, stores the record through DataSource and broadcasts UI_UPDATE so the history and
 * analysis pages refresh. The last saved price and site are kept in default shared preferences and
 * loaded as defaults each time the page is created.
 */
package cn.brameto.android.odometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.brameto.android.odometer.data.DataSource;
import cn.brameto.android.odometer.data.GasRecord;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PageRecord extends Activity {

	/**
	 * The action both other pages register for; the sender and the receivers must use this same
	 * constant.
	 */
	public static final String UI_UPDATE = "cn.brameto.android.astro.UI_UPDATE";
	LayoutInflater mInflater;
	/**
	 * One GasRecord reused for the life of the page; the dialogs and calc write into it, and
	 * saveRecord fills in the rest before inserting it.
	 */
	private GasRecord record;

	private SharedPreferences pref;

	/**
	 * Reacts only when the amount or cost field loses focus; parse errors from half-typed text are
	 * printed and otherwise ignored.
	 */
	private View.OnFocusChangeListener mFocusChanger = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if ((view.getId() == R.id.editor_amount || view.getId() == R.id.editor_capital)
					&& !hasFocus) {
				try {
					calc(view.getId());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_record);

		mInflater = LayoutInflater.from(this);
		record = new GasRecord();

		pref = PreferenceManager.getDefaultSharedPreferences(this);
		record.price = pref.getFloat("_price", 0F);
		record.site = pref.getString("_site", "");

		init();
	}

	private void init() {
		((TextView) findViewById(R.id.editor_price)).setText(new DecimalFormat(
				"0.00").format(record.price));
		((Button) findViewById(R.id.editor_button_date))
				.setText(new SimpleDateFormat("yyyy-MM-dd")
						.format(record.today));

		Button btnPriceSet = (Button) findViewById(R.id.editor_button_price);
		btnPriceSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				View edt = mInflater.inflate(R.layout.dialog_editor, null);
				final EditText edtSite = (EditText) edt
						.findViewById(R.id.editor_site);
				final EditText edtDesc = (EditText) edt
						.findViewById(R.id.editor_description);
				edtSite.setText(record.site);
				edtDesc.setText(record.description);
				new AlertDialog.Builder(PageRecord.this)
						.setView(edt)
						.setTitle(R.string.dialog_editor_title)
						.setPositiveButton(R.string.dialog_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface d,
											int which) {
										try {
											d.dismiss();
											String str = edtSite.getText().toString();
											// Blank or whitespace-only input leaves the previous
											// value in place, so a site or description cannot be
											// cleared here.
											if (str != null
													&& str.trim().length() > 0) {
												record.site = str;
											}
											str = edtDesc.getText().toString();
											if (str != null
													&& str.trim().length() > 0) {
												record.description = str;
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								})
						.setNegativeButton(R.string.dialog_cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface d,
											int which) {
										d.dismiss();
									}
								}).create().show();
			}
		});

		Button btnDateSet = (Button) findViewById(R.id.editor_button_date);
		btnDateSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The picker opens on today's date rather than record.today, and the chosen date
				// keeps the current time of day because cd starts from now.
				Calendar cdate = Calendar.getInstance();
				DatePickerDialog mDatePickDlg = new DatePickerDialog(
						PageRecord.this,
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								Calendar cd = Calendar.getInstance();
								cd.set(Calendar.YEAR, year);
								cd.set(Calendar.MONTH, monthOfYear);
								cd.set(Calendar.DAY_OF_MONTH, dayOfMonth);

								record.today = cd.getTime();
								((Button) findViewById(R.id.editor_button_date))
										.setText(new SimpleDateFormat(
												"yyyy-MM-dd").format(record.today));
							}
						}, cdate.get(Calendar.YEAR),
						cdate.get(Calendar.MONTH),
						cdate.get(Calendar.DAY_OF_MONTH));
				mDatePickDlg.show();
			}
		});

		Button btnSave = (Button) findViewById(R.id.editor_button_save);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Recomputing from the cost first means the amount field is overwritten by
					// cost / price before the checks. A parse failure here is swallowed, so
					// saveRecord can report it with its error toast.
					calc(R.id.editor_capital);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (saveRecord()) {
					Toast.makeText(
							PageRecord.this,
							getResources().getString(R.string.info_save),
							Toast.LENGTH_LONG).show();
					sendBroadcast(new Intent(UI_UPDATE));
				}
			}
		});

		EditText amount = (EditText) findViewById(R.id.editor_amount);
		amount.setOnFocusChangeListener(mFocusChanger);
		EditText capital = (EditText) findViewById(R.id.editor_capital);
		capital.setOnFocusChangeListener(mFocusChanger);

	}

	/**
	 * Returns true only if every field parses and lies in range: price in (0, 100], odometer in
	 * (0, 5000000] and not below queryForMaxMilometer(), amount in (0, 1000], and cost in (0,
	 * 100000]. Any failure, including an empty or non-numeric field, jumps to the catch and shows
	 * the error toast. Fields parsed before the failure stay written into record.
	 */
	private boolean saveRecord() {
		boolean saved = false;

		String str = null;
		try {
			str = ((EditText) findViewById(R.id.editor_price)).getText()
					.toString();
			record.price = Float.parseFloat(str);
			if (record.price > 100.0F || record.price <= 0) {
				throw new Exception();
			}

			str = ((EditText) findViewById(R.id.editor_milometer)).getText()
					.toString();
			record.milometer = Float.parseFloat(str);
			if (record.milometer > 5E06F
					|| record.milometer <= 0) {
				throw new Exception();
			}
			float maxMilometer = DataSource.getInstance(this)
					.queryForMaxMilometer();
			if (record.milometer < maxMilometer) {
				throw new Exception();
			}

			str = ((EditText) findViewById(R.id.editor_amount)).getText()
					.toString();
			record.amount = Float.parseFloat(str);
			if (record.amount > 1000.0F || record.amount <= 0) {
				throw new Exception();
			}

			str = ((EditText) findViewById(R.id.editor_capital)).getText()
					.toString();
			record.capital = Float.parseFloat(str);
			if (record.capital > 100000.0F || record.capital <= 0) {
				throw new Exception();
			}

			record.isFull = (((CheckBox) findViewById(R.id.editor_isfull))
					.isChecked() ? GasRecord.FULL : GasRecord.NOTFULL);

			// Preferences are written only after all checks pass, so a rejected save does not
			// change the defaults for next time.
			SharedPreferences.Editor editor = pref.edit();
			editor.putFloat("_price", record.price);
			editor.putString("_site", record.site);
			editor.commit();

			DataSource.getInstance(this).insert(record);
			saved = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this,
					getResources().getString(R.string.error_save),
					Toast.LENGTH_LONG).show();
		}
		return saved;
	}

	/**
	 * Fills in the other field from the price. From the amount field it shows price * amount as
	 * the cost (7.50 * 40 = 300.00). From the cost field it shows cost / price as the amount (300
	 * / 7.50 = 40.00) and also stores that amount in record. Text that does not parse throws
	 * NumberFormatException to the caller.
	 */
	private void calc(int id) throws Exception {
		if (record == null) {
			return;
		}

		String str = null;

		if (id == R.id.editor_amount) {
			str = ((EditText) findViewById(R.id.editor_price)).getText()
					.toString();
			record.price = Float.parseFloat(str);
			str = ((EditText) findViewById(R.id.editor_amount)).getText()
					.toString();
			record.amount = Float.parseFloat(str);
			// This branch writes the cost only to the field, not to record.capital; saveRecord
			// reads it back from the field.
			float capital = record.price * record.amount;
			((EditText) findViewById(R.id.editor_capital)).setText(new DecimalFormat(
					"0.00").format(capital));
		} else if (id == R.id.editor_capital) {
			str = ((EditText) findViewById(R.id.editor_price)).getText()
					.toString();
			record.price = Float.parseFloat(str);
			str = ((EditText) findViewById(R.id.editor_capital)).getText()
					.toString();
			record.capital = Float.parseFloat(str);
			float amount = record.capital / record.price;
			((EditText) findViewById(R.id.editor_amount)).setText(new DecimalFormat(
					"0.00").format(amount));
			record.amount = amount;
		}
	}

}
