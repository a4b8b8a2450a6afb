/*
 * Finds the Monday of the current week from the local clock and formats it as a date, with or
 * without a fixed time suffix.
 */
package com.belvotor.shanpei.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeekUtil {
    public static void main(String[] args) {
        System.out.println(getNowWeekBegin());
    }




    /**
     * 获取本周开始时间
     * @return 本周一的时间字符串
     */
    public static String getNowWeekBegin() {
        int mondayPlus;
        // 今天是星期几，星期日为0
        int dayOfWeek = new Date().getDay();
        // Weeks run Monday to Sunday: Sunday (0) steps back six days, and other days step back
        // dayOfWeek-1, so Wednesday (3) gives -2.
        if(dayOfWeek==0){//周日
            mondayPlus=-6;
        }else{
            mondayPlus = 1-dayOfWeek;

        }
        int sundayPlus =7-dayOfWeek ;//这个时获取本周日
        long now =System.currentTimeMillis(); //当前日期
        long dayMillis = 24 * 60 * 60 * 1000;    //每天时间
        // Shifts now by whole 24-hour spans, keeping the time of day, which the patterns below do
        // not print.
        Date monday =new Date(now + (dayMillis * mondayPlus));
        Date  sunday= new Date(now +
                dayMillis * sundayPlus);

        // Digits and colons are not pattern letters, so "00:00:01" is printed literally after the
        // date.
        return getDateToString(monday, "yyyy-MM-dd 00:00:01");
    }

    /**
     * 获取本周开始日期
     * @return 本周一的日期字符串
     */
    public static String getNowWeekBeginDate() {

        int mondayPlus;
        // 今天是星期几，星期日为0
        int dayOfWeek = new Date().getDay();
        if(dayOfWeek==0){//周日
            mondayPlus=-6;
        }else{
            mondayPlus = 1-dayOfWeek;

        }
        int sundayPlus =7-dayOfWeek ;//这个时获取本周日
        long now =System.currentTimeMillis(); //当前日期
        long dayMillis = 24 * 60 * 60 * 1000;    //每天时间
        Date monday =new Date(now + (dayMillis * mondayPlus));
        Date  sunday= new Date(now +
                dayMillis * sundayPlus);

        return getDateToString(monday, "yyyy-MM-dd");
    }

    /**
     * Creates a new formatter per call, using the default locale and time zone.
     */
    public static String  getDateToString(Date date, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(date);
    }
}
