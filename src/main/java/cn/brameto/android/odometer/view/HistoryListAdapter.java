/*
 * Shows fuel history rows from a database cursor as list items. For each row, bindView turns the
 * cursor's current position into a GasRecord through the shared DataSource instance. It then
 * writes the record's date, odometer reading, fuel amount and cost into three text fields of the
 * row layout. newView inflates that layout and fills it right away.
 */
package cn.brameto.android.odometer.view;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import cn.brameto.android.odometer.R;
import cn.brameto.android.odometer.data.DataSource;
import cn.brameto.android.odometer.data.GasRecord;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class HistoryListAdapter extends CursorAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	
	public HistoryListAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		mContext = context;
		// The inflater is built once here and reused by newView for every row.
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		GasRecord rec = DataSource.getInstance(mContext).getRecord(cursor);
		
		TextView name=(TextView)view.findViewById(R.id.row_name);

		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		name.setText(format.format(rec.today));

		TextView value=(TextView)view.findViewById(R.id.row_value);
		// Pattern "0" drops the fraction, so 12345.6 shows as 12346 before the unit.
		String str=new DecimalFormat("0").format(rec.milometer);
		str+=mContext.getResources().getString(R.string.unit_milometer);
		value.setText(str);
		
		TextView desc=(TextView)view.findViewById(R.id.row_desc);
		String cu=mContext.getResources().getString(R.string.unit_capital);
		String mu=mContext.getResources().getString(R.string.unit_milometer);
		String vu=mContext.getResources().getString(R.string.unit_amount);
		String ave=vu+"/100"+mu;
		str="";
		// Amount and cost use two decimals, so 35.5 becomes 35.50; the cost unit goes before its
		// number, while the volume unit follows it.
		str+=mContext.getResources().getString(R.string.list_amount)+new DecimalFormat("0.00").format(rec.amount)+vu;
		str+=", ";
		str+=mContext.getResources().getString(R.string.list_capital)+cu;
		str+=new DecimalFormat("0.00").format(rec.capital);
		// full-tank records are highlighted
		if(rec.isFull == GasRecord.FULL){
			desc.setTextColor(mContext.getResources().getColor(R.color.color_history_desc_hot));
		}else{
			desc.setTextColor(mContext.getResources().getColor(R.color.color_history_desc));
		}
		desc.setText(str);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing false keeps the row out of the parent, which only supplies layout parameters;
        // the list attaches the row itself.
        View v = mInflater.inflate(R.layout.list_row, parent, false);
        
        bindView(v, context, cursor);
        return v;
	}

}
