/*
 * Stores fuel-up records in one SQLite table through a single shared helper instance. Reads come
 * back newest first, and both calcData and drawData depend on that order: index 0 is taken as the
 * latest odometer reading and the last index as the first fill. calcData writes its results into
 * the public pack_ fields, so callers must call it before reading them. drawData turns the same
 * list into a line-chart bitmap. setRecord and getRecord convert between GasRecord and table rows,
 * storing the date as yyyy-MM-dd text.
 */
package cn.brameto.android.odometer.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/*
 * 数据库操作类
 * 
 */

public class DataSource extends SQLiteOpenHelper {
	
	// 显示的大小
	public static final int G_WIDTH = 300;  
	/**
	 * Chart bitmap size in pixels; G_COUNT is both the most points drawn and the number of
	 * horizontal slots, and G_MARGIN is the space kept above the highest point.
	 */
	public static final int G_HEIGHT = 170; 
	public static final int G_COUNT = 10;   
	public static final int G_MARGIN = 10;   
	
	// 计算的数值
	public float pack_total_capital = 0f;		
	/**
	 * Shared results of calcData: each call first resets them to 0, and they stay 0 when fewer
	 * than two records exist.
	 */
	public float pack_total_milometer = 0f;		
	public float pack_total_amount = 0f;			
	public float pack_average_capital = 0f;	
	public float pack_average_amount = 0f;	
	public float pack_average_price = 0f;	
	
	// 数据库名称
    public final static String DB_NAME = "gasoline.db";
    /**
     * Raising this makes onUpgrade run, which discards every stored record.
     */
    public final static int VERSION = 2;
    
    private static DataSource aInstance = null;

    /**
     * The first Context passed is kept; later calls return the same instance and ignore ctx.
     */
    public static DataSource getInstance(Context ctx) {
        if (aInstance == null) {
            aInstance = new DataSource(ctx, DB_NAME, null, VERSION);
        }
        return aInstance;
    }
    
    // 数据表
    public static final String TABLE_GAS = "t_gas";
    
    // 数据项
    public static final String FIELD_ID = "_id";
    public static final String FIELD_TODAY = "_today";
    public static final String FIELD_PRICE = "_price";
    public static final String FIELD_AMOUNT = "_amount";
    public static final String FIELD_MILOMETER = "_milometer";
    public static final String FIELD_CAPITAL = "_capital";
    public static final String FIELD_SITE = "_site";
    public static final String FIELD_DESC = "_description";
    public static final String FIELD_ISFULL = "_isfull";
    
    public static final String KEY_ANALYSIS = "_analysis";
    
    private Context mContext;

    protected DataSource(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_GAS 
				+ " ("
				+ FIELD_ID + " INTEGER PRIMARY KEY,"
				+ FIELD_TODAY + " TIMESTAMP,"
				+ FIELD_PRICE + " FLOAT,"
				+ FIELD_AMOUNT + " FLOAT,"
				+ FIELD_CAPITAL + " FLOAT,"
				+ FIELD_MILOMETER + " FLOAT,"
				+ FIELD_ISFULL + " INTETER," 
				+ FIELD_SITE + " VARCHAR," 
				+ FIELD_DESC + " VARCHAR"
				+ ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading keeps no data: the table is dropped and rebuilt empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_GAS);
		onCreate(db);
	}
	
	// 数据库查询操作
    public Cursor queryAllEntries() {
    	SQLiteDatabase db = getReadableDatabase();
        // Dates are stored as yyyy-MM-dd text, so descending string order is also
        // newest-date-first; id desc then puts later inserts first within the same day.
        return db.query(TABLE_GAS, null, null, null, null, null, FIELD_TODAY + " desc," + FIELD_ID + " desc");
    }
    public ArrayList<GasRecord> queryAll() {
    	ArrayList<GasRecord> result = new ArrayList<GasRecord>();
    	Cursor cur = queryAllEntries();
    	while(cur.moveToNext()) {
    		result.add(getRecord(cur));
    	}
    	cur.close();
        return result;
    }
	public Cursor queryEntryById(long id) {
		SQLiteDatabase db = getReadableDatabase();
		return db.query(TABLE_GAS, null, FIELD_ID + "=" + id, null, null, null, null);
    }
	public GasRecord queryById(long id) {
		Cursor cur = queryEntryById(id);
		GasRecord ret = null;
		// Only the first row is read; the result is null when no row has this id.
		while (cur.moveToNext()) {
			ret = getRecord(cur);
			break;
		}
		cur.close();
		return ret;
	}
	/**
	 * Returns the record after id in newest-first order, which is the chronologically earlier
	 * fill, or null when id is the oldest or not found.
	 */
	public GasRecord queryForPrev(long id) {
    	Cursor cur = queryAllEntries();
    	while(cur.moveToNext()) 
    	{
    		GasRecord g = getRecord(cur);
    		if (g.id == id) {
    			if (cur.moveToNext()) {
    				GasRecord prev = getRecord(cur);
    				cur.close();
    				return prev;
    			}
    			break;
    		}
    	}
    	cur.close();
    	return null;
	}
	/**
	 * Scans every row and returns 0 for an empty table.
	 */
	public float queryForMaxMilometer() {
    	Cursor cur = queryAllEntries();
    	float max = 0;
    	while (cur.moveToNext()) 
    	{
    		GasRecord g = getRecord(cur);
    		if (g.milometer > max) {
    			max = g.milometer;
    		}
    	}
    	cur.close();
    	return max;
	}
	
	// 数据库删除操作
    public int deleteEntryById(long id) {
        SQLiteDatabase db = getWritableDatabase();
        // Returns the number of rows removed, 0 or 1 since _id is the primary key.
        return db.delete(TABLE_GAS, FIELD_ID + "=" + id, null);
    }
    public int deleteEntries() {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(TABLE_GAS, null, null);
    }

	// 数据库新增操作
    public long insertEntry(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // setRecord never puts _id, so SQLite assigns it; the return value is the new row id, or
        // -1 if the insert failed.
        return db.insert(TABLE_GAS, FIELD_ID, values);
    }
    public long insert(GasRecord rec) {
        ContentValues vs = setRecord(rec);
        return insertEntry(vs);
    }
	
	// 数据库更新操作
    public int updateEntry(int id, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        return db.update(TABLE_GAS, values, FIELD_ID + "=" + id, null);
    }
    public int update(GasRecord rec) {
    	ContentValues values = setRecord(rec);
        // A record still holding the default id of -1 matches no row, so this returns 0.
        return updateEntry(rec.id, values);
    }
	
    public ContentValues setRecord(GasRecord rec) {
    	ContentValues values = new ContentValues();
        values.put(FIELD_SITE, rec.site);
        values.put(FIELD_DESC, rec.description);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Only the day is stored; the time of day in rec.today is lost.
        values.put(FIELD_TODAY, df.format(rec.today));
        values.put(FIELD_PRICE, rec.price);
        values.put(FIELD_AMOUNT, rec.amount);
        values.put(FIELD_CAPITAL, rec.capital);
        values.put(FIELD_MILOMETER, rec.milometer);
        values.put(FIELD_ISFULL, rec.isFull);
        return values;
    }
    public GasRecord getRecord(Cursor cur) {
    	GasRecord rec = new GasRecord();
        try {
	    	rec.id = cur.getInt(cur.getColumnIndex(FIELD_ID));
	    	rec.site = cur.getString(cur.getColumnIndex(FIELD_SITE));
	    	rec.description = cur.getString(cur.getColumnIndex(FIELD_DESC));
			rec.amount = cur.getFloat(cur.getColumnIndex(FIELD_AMOUNT));
			rec.capital = cur.getFloat(cur.getColumnIndex(FIELD_CAPITAL));
			rec.price = cur.getFloat(cur.getColumnIndex(FIELD_PRICE));
			rec.milometer = cur.getFloat(cur.getColumnIndex(FIELD_MILOMETER));
			rec.isFull = cur.getInt(cur.getColumnIndex(FIELD_ISFULL));
	        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			// If parsing fails, the other fields are already set and today keeps the current time
			// from GasRecord's initializer.
			rec.today = df.parse(cur.getString(cur.getColumnIndex(FIELD_TODAY)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    return rec;
    }

    // 数据库计算操作
    // 计算数据
    public void calcData() {
		pack_total_amount = 0f;		
		pack_total_capital = 0f;		
		pack_total_milometer = 0f;		
		pack_average_capital = 0f;	
		pack_average_amount = 0f;	
		pack_average_price = 0f;	
    	ArrayList<GasRecord> allList = queryAll();
    	int total = allList.size();
    	// Averages need a distance between two readings; with 0 or 1 record all results stay 0.
    	if (total >= 2)
    	{
    		// 以第一条为最大里程，使用这个里程去计算
    		GasRecord max = allList.get(0);
    		// 以最后一条为最小里程，使用这个里程去计算
    		GasRecord min = allList.get(total - 1);
    		// 计算
    		for(int i = 0; i < total; i++) {
    			// 总和
    			GasRecord g = allList.get(i);
    			pack_total_amount += g.amount;
    			pack_total_capital += g.capital;
    		}
    		// 减去最后一条的数据 , 即第一次的加油量和加油前的里程数不统计
    		pack_total_milometer = max.milometer - min.milometer;
    		// Distance starts at the oldest reading, so the oldest fill's fuel and cost are
    		// removed. Example newest first: (1500 km, 40 L, 300), (1000, 35, 260), (500, 30, 220)
    		// gives distance 1000, amount 75, capital 560, so 7.5 L per 100, 0.56 per km, price
    		// about 7.47. Equal first and last odometer values make the float divisions give
    		// Infinity or NaN.
    		pack_total_amount -= min.amount;
			pack_total_capital -= min.capital;
			// 平均
			pack_average_amount = pack_total_amount * 100f / pack_total_milometer;
			pack_average_capital = pack_total_capital / pack_total_milometer;
			pack_average_price = pack_total_capital / pack_total_amount;
    	}
    }
    public Bitmap drawData() 
    {
    	// The bitmap is returned blank when there are fewer than two records, and partly drawn if
    	// an exception stops the drawing.
    	Bitmap b = Bitmap.createBitmap(G_WIDTH, G_HEIGHT, Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(b); 
        
    	try {
        	ArrayList<GasRecord> allList = queryAll();
        	int total = allList.size();
        	if (total >= 2)
        	{
        		// 计算单次油耗
        		// 以最后一条为最小里程，使用这个里程去计算
        		GasRecord min = allList.get(total - 1);
        		// 每次的油耗
        		float[] vamounts = new float[total - 1];
    	    	// vamounts[i] is the running consumption from the oldest reading up to fill i, not
    	    	// a single-fill figure. Using the three records above: vamounts[0] =
    	    	// 100*(40+35)/1000 = 7.5 and vamounts[1] = 100*35/500 = 7.0.
    	    	for(int i = 0; i < total - 1; i++) 
    	    	{
    	    		GasRecord max =allList.get(i);
    	    		float vMilometer = max.milometer - min.milometer;
    	    		float vamount = 0;
    	    		for (int j = i; j < total - 1; j++) 
    	    		{
    	    	    	GasRecord g = allList.get(j);
    	    			vamount += g.amount;
    	    		}
    	    		vamounts[i] = 100 * vamount / vMilometer;
    	    	}
    	    	// 多少条记录
        		int valueCount = total - 1;
        		// valueCount is the length of vamounts. Only the newest G_COUNT values, indices 0
        		// to drawCount-1, are scaled and drawn.
        		int drawCount = valueCount > G_COUNT ? G_COUNT : valueCount;
        		// 最大最小值
	    	    float maxValue = 0;
	    	    float minValue = Float.MAX_VALUE;
	    	    for(int i = 0; i < drawCount; i++)
	    	    {
	                if(vamounts[i] > maxValue)
	                	maxValue= vamounts[i];
	    	        if(vamounts[i] < minValue)
	    	        	minValue = vamounts[i];
	    	    }
	    	    // Rounding outward keeps every plotted value between the two axis labels, e.g. 7.0
	    	    // to 7.5 becomes 7 to 8.
	    	    maxValue = (float)Math.ceil(maxValue);
	    	    minValue = (float)Math.floor(minValue);
	    	    Paint pLine = new Paint();
	    	    pLine.setColor(Color.GREEN);
	    	    pLine.setStyle(Paint.Style.STROKE);
	    	    pLine.setStrokeWidth(2);
	    	    Paint pFrame = new Paint();
	    	    pFrame.setColor(Color.GRAY);
	    	    pFrame.setStyle(Paint.Style.STROKE);
	    	    Paint pText = new Paint();
	    	    pText.setColor(Color.WHITE);
	            float mapHeight = G_HEIGHT - G_MARGIN;  
	            // Maps the range from minValue to maxValue onto 160 px, so maxValue reaches
	            // G_MARGIN below the top edge; widthScale is integer division, 300/10 = 30 px per
	            // slot.
	            float highScale = mapHeight / (maxValue - minValue); 
	            float widthScale = G_WIDTH / G_COUNT;  
	            canvas.drawRect(0, 0, G_WIDTH - 1, G_HEIGHT - 1, pFrame); 
	            // In the pattern, L is a literal suffix, so 7 prints as "7L".
	            canvas.drawText(new DecimalFormat("0L").format(minValue), 4, G_HEIGHT - 4, pText);
	            canvas.drawText(new DecimalFormat("0L").format(maxValue), 4, G_MARGIN + 6, pText);
	            // 绘制折线，从最早的一次开始向右画
	            float xStart = 0;
	            // Index drawCount-1 is the oldest value shown and sits at x 0. Each step moves one
	            // slot right toward index 0, the newest. y is flipped so larger values sit higher.
	            for (int i = drawCount - 1; i > 0; i--) {  
	            	// In the first pass xStart is 30 and xStop is 0, joining the oldest point to
	            	// the next one; drawCount points use drawCount-1 slots, at most 270 px of the
	            	// 300.
	            	xStart += widthScale;
	            	float xStop = xStart - widthScale;
	                float yStart = (vamounts[i - 1] - minValue) * highScale;  
	                float yStop = (vamounts[i] - minValue) * highScale;  
	                canvas.drawLine(xStart, G_HEIGHT - yStart, xStop, G_HEIGHT - yStop, pLine);  
	            }  
        	}
    	}
    	catch (Exception ex) {
    		// Errors are only printed, and the bitmap is returned as drawn so far.
    		ex.printStackTrace();
    	}
    	return b;
    }
}
