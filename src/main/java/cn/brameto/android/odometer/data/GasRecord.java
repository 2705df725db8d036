package cn.brameto.android.odometer.data;

import java.util.Date;

/*
 * 加油记录
 * 
 */

public class GasRecord {
	// 是否已满
    public final static int NOTFULL = 0;
    /**
     * isFull takes NOTFULL or FULL and is stored in an integer column.
     */
    public final static int FULL = 1;
    // 记录ID
    public int id = -1;			
    // 日期
    public Date today = new Date();		
    // 加油单价
    public float price = 0f;		
    // 加油量
    public float amount = 0f;			
    // 里程
    public float milometer = 0f;		
    // 加油总额
    public float capital = 0f;	
    // 加油站名称
    public String site = "";	
    // 说明
    public String description = "";	
    // 是否已满
    public int isFull = NOTFULL;
}
