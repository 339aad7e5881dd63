/*
 * Maps a birth time in epoch seconds, read in the default time zone, to a zodiac sign: getIndex
 * turns the month and day into 1 to 12, which indexes the constellation string array.
 */
package com.fenvivia.campus.utils;

import android.content.Context;

import com.fenvivia.campus.R;

import java.util.Calendar;

public class ConstellationUtil {
	/**
	 * 返回公历的星座
	 * 
	 * @throws Exception
	 */
	public static String getConstellation(Context context, int birth)
			throws Exception {
		String con[] = context.getResources().getStringArray(R.array.constellation);
		Calendar c = StringUtil.toCalendar(birth);

		int month = c.get(Calendar.MONTH) + 1; // 1~12
		int day = c.get(Calendar.DAY_OF_MONTH);
		int type = getIndex(month, day);

		if (type == 100) {
			throw new Exception();
		} else {
			return con[type];
		}
	}
	
    public static int getConstellationIndex(Context context, int birth) {
        Calendar c = StringUtil.toCalendar(birth);

        int month = c.get(Calendar.MONTH) + 1; // 1~12
        int day = c.get(Calendar.DAY_OF_MONTH);
        return getIndex(month, day);
    }

	private static int getIndex(int month, int day) {
		int type = 0;
		// 输入日期不符合范围,返回0
		if (!((month >= 1 && month <= 12)
				&& (month >= 1 && month <= 31)
				&& (month == 2 ? day <= 29 : true) 
				&& ((month == 4 || month == 6 || month == 9 || month == 11) ? day <= 30 : true))) {
			return type;
		}
		// Each month's cut-over day sits at index month % 12, and an earlier day belongs to the
		// previous month's sign: 10 January is before 20, so month drops to 0 and typeFlag[0]
		// gives 10, while 25 March is not before 21, so typeFlag[3] gives 1.
		int[] typeFlag = { 10, 11, 12, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		int[] dayFlag = { 22, 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22 };

		// 12月与下标0共用
		if (day < dayFlag[month % 12]) {
			month = month - 1;
		}
		type = (month >=0)? typeFlag[month % 12] : typeFlag[0];
		return type;
	}
}
