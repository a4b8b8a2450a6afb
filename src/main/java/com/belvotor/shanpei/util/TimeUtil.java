/*
 * Builds date strings from the device clock in the default time zone: the current timestamp,
 * today, yesterday, the first day of this or the previous month, the last day of the previous
 * month, and a random file name; it also parses yyyy-MM-dd text to epoch milliseconds. Each call
 * creates its own SimpleDateFormat and Calendar, so no formatter is shared between threads. The
 * month-boundary methods add fixed times of day, " 00:00:01" or " 23:59:59".
 */
package com.belvotor.shanpei.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class TimeUtil {
	
    /**
     * 获取当前时间
     * 
     */
    public static String getCurrentTime() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return sDateFormat.format(new java.util.Date());
    }
    

    /*
     * 获取当前日期
     */
    public static String getCurrentDay() {
        // The pattern ends with a space, so the result carries one space after the day.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd ", Locale.CHINA);
        return sDateFormat.format(new java.util.Date());
    }
    /*
     * 获取前一天日期
     */
    public static String getYesterday() {
    	java.util.Date date =new java.util.Date();
    	// 1000*60*60*24 is 86,400,000 ms, which still fits in an int; the value goes through a
    	// String and back to a long before formatting.
    	String oldTime=date.getTime()-1000*60*60*24+"";
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	return sdf.format(new java.util.Date(Long.valueOf(oldTime)));
    }
    
    public static String getThisMonthFirstDay() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        // Adding 0 months leaves the calendar as it is; getMinimum(DATE) is 1 for the Gregorian
        // calendar, so the date becomes the 1st of the current month.
        calendar.add(Calendar.MONTH, 0);
        // 获取某月最小天数
        int firstDay = calendar.getMinimum(Calendar.DATE);
        // 设置日历中月份的第一天
        calendar.set(Calendar.DAY_OF_MONTH, firstDay);
        return format.format(calendar.getTime()) + " 00:00:01";
    }
    
    public static String getRandomFileName() {
    	SimpleDateFormat simpleDateFormat;
    	
    	simpleDateFormat =new SimpleDateFormat("yyyyMMdd", Locale.CHINA);       
    	
    	Date date = new Date();     
    	
    	String str = simpleDateFormat.format(date);   
    	
    	Random rand = new Random();    
    	// nextDouble is in [0,1), so the product is 0..89999 and the sum is 10000..99999, always
    	// five digits; the result is those digits followed by the eight-digit date, 13 characters
    	// in all.
    	int rannum = (int) (rand.nextDouble() * (99999 - 10000 + 1)) + 10000;// 获取5位随机数
    	return rannum+str;
    }

    /**
     * 获取上个月第一天
     * 
     */
    public static String getLastMonthFirstDay() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        //上月
        calendar.add(Calendar.MONTH, -1);
        // 获取某月最小天数
        int firstDay = calendar.getMinimum(Calendar.DATE);
        // 设置日历中月份的第一天
        calendar.set(Calendar.DAY_OF_MONTH, firstDay);
        String firstDate=format.format(calendar.getTime());
        System.out.println("-----1------firstDay:"+firstDate);
        return firstDate + " 00:00:01";
    }
    
    /**
     * 获取上月最后一天
     * 
     */
    public static String getLastMonthLastDay() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        //本月第0天，即上月最后一天
        // 设置日历中月份的某一天
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        String lastDate=format.format(calendar.getTime());
        System.out.println("-----2------lastDay:"+lastDate);
        return lastDate + " 23:59:59";
    }
    
    /**
     * 将yyyy-MM-dd时间转换为毫秒
     * 
     * @param date
     * @return
     * @throws ParseException
     */
    public static long parseCurrentDateToMS(String date) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Yields midnight of that day in the default time zone; unparseable text throws
        // ParseException, and text after a valid date is ignored.
        return dateFormat.parse(date).getTime();
    }
}
