/*
 * Static helpers that read the device clock and build or reformat compact date strings (yyyyMMdd,
 * yyyyMM, yyyyMMddHHmmss) with zero-padded months and days. No state is shared between methods.
 * The period helpers take a previous end date, or "0" for none, and compare its year and month
 * with today's to give the next period's start or end. Months passed in and returned are 1-based,
 * unlike Calendar's 0-based months.
 */
package app.util;

import android.text.TextUtils;
import android.text.format.Time;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class DateUtils {

    /**
     * Takes a 1-based month. Setting day 1 and then rolling DATE by -1 wraps within the same month
     * to its last day, leaving month and year unchanged. February of a leap year gives 29, and
     * April gives 30.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH, month-1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DATE, -1);
        int maxDay = calendar.get(Calendar.DAY_OF_MONTH);
        return maxDay;
    }

    /**
     * Both arguments must start with yyyyMM, and the count includes both end months. Month 11 of
     * one year to month 2 of the next gives 1*12 + (2 - 11 + 1) = 4. An end month just before the
     * begin month gives 0.
     */
    public static int getMonthsBetween(String beginMonth, String endMonth){
        String beginYear = beginMonth.substring(0, 4);
        beginMonth = beginMonth.substring(4, 6);
        String endYear = endMonth.substring(0, 4);
        endMonth = endMonth.substring(4, 6);
        return(Integer.parseInt(endYear)-Integer.parseInt(beginYear))*12 + (Integer.parseInt(endMonth)-Integer.valueOf(beginMonth)+1);
    }

    /**
     * 生成六位数字随机验证码
     */
    public static String generateVerifyCode() {
        Random random = new SecureRandom();
        // %06d pads the drawn number with zeros to six characters, so 42 becomes "000042".
        int rawNumber = random.nextInt(999999);
        return String.format("%06d", rawNumber);
    }

    /**
     * 一位数月份、日期补零
     */
    public static String padTwoDigits(int date){
        // Values from 0 to 9 get one leading zero, so 7 gives "07". Larger values are returned
        // unchanged.
        if(date<10){
            return "0"+date;
        }else {
            return date+"";
        }
    }

    /**
     * 格式化日期加时间
     * @param str yyyyMMddHHmmss
     */
    public static String formatDateTime(String str){
        // Empty or null input gives "". Otherwise the string must hold at least 14 characters or
        // substring throws, and the date and time are joined by two spaces.
        return TextUtils.isEmpty(str)?"":str.substring(0,4)+"-"+str.substring(4,6)+"-"+str.substring(6,8)+"  "+str.substring(8,10)+":"+str.substring(10,12)+":"+str.substring(12,14);
    }

    /**
     * 判断当前时间是否在time1和time2两个时间的时间段内
     */
    public static boolean isInTimeRange(int time1H, int time1M, int time2H, int time2M) {
        long millis = System.currentTimeMillis();
        boolean isIn = false;
        Time time = new Time();
        time.set(millis);
        // t1 and t2 take today's date with the given hour and minute, keeping the current seconds.
        Time t1 = new Time();
        t1.set(millis);
        t1.hour = time1H;
        t1.minute = time1M;
        Time t2 = new Time();
        t2.set(millis);
        t2.hour = time2H;
        t2.minute = time2M;
        // A start that is not before the end is read as a range crossing midnight. Now is inside
        // if it lies between yesterday's start and today's end, or at or after today's start (t3).
        // For 22:00 to 06:00, 05:00 passes the first test and 23:00 the second. Equal start and
        // end make the whole day match.
        if (!t1.before(t2)) {
            t1.set(t1.toMillis(true) - 24 * 60 * 60 * 1000);
            if (!time.before(t1) && !time.after(t2)) {
                isIn = true;
            }
            Time t3 = new Time();
            t3.set(t1.toMillis(true) + 24 * 60 * 60 * 1000);
            if (!time.before(t3)) {
                isIn = true;
            }
        } else {
            if (!time.before(t1) && !time.after(t2)) {
                isIn = true;
            }
        }
        return isIn;
    }

    /**
     * 获得当前日期及时间
     */
    public static String getCurrentDateTimeString() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String nowtime = sdf.format(date);
        return nowtime;
    }

    public static String formatDate(String crtTime) {
        // Everything after the sixth character is kept as the day, so the input needs at least six
        // characters.
        return TextUtils.isEmpty(crtTime)? "":crtTime.substring(0, 4)+"-"+crtTime.substring(4, 6)+"-"+crtTime.substring(6);
    }

    /**
     * 获得当前的年月，格式如 yyyyMM
     */
    public static String getCurrentYearMonth() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        return year+padTwoDigits(month);
    }

    /**
     * The result is yyyyMM plus that month's last day, which needs no padding because every month
     * ends on day 28 or later. "0" gives the current month one year ahead.
     */
    public static String getNextMonthEndDate(String endDate) {
        Calendar calendar = Calendar.getInstance();
        int currYear = calendar.get(Calendar.YEAR);
        int currMonth = calendar.get(Calendar.MONTH) + 1;
        if("0".equals(endDate)) {
            return String.valueOf(currYear+1)+padTwoDigits(currMonth)+getDaysInMonth(currYear+1, currMonth);
        }else {
            int lastYear = Integer.parseInt(endDate.substring(0,4));
            int lastMonth = Integer.parseInt(endDate.substring(4,6));

            // endDate's year is past. A month already passed this year moves to next year, so now
            // month 5 and end month 3 give next year's March 31. Otherwise the end falls in this
            // year.
            if(currYear>lastYear){//如果当前年份大于上次结束日期的年份
                if(currMonth>lastMonth) {
                    return String.valueOf(currYear + 1) + padTwoDigits(lastMonth) + getDaysInMonth(currYear + 1, lastMonth);
                }else if(currMonth==lastMonth){
                    return String.valueOf(currYear)+padTwoDigits(currMonth)+getDaysInMonth(currYear, currMonth);
                }else {
                    return String.valueOf(currYear) + padTwoDigits(lastMonth) + getDaysInMonth(currYear, lastMonth);
                }
            }else if(currYear==lastYear){
                if(currMonth>lastMonth){
                    return String.valueOf(currYear+1)+padTwoDigits(lastMonth)+getDaysInMonth(currYear+1, lastMonth);
                }else if(currMonth==lastMonth){
                    return String.valueOf(currYear+1)+padTwoDigits(lastMonth)+getDaysInMonth(currYear+1, lastMonth);
                }
            }

            // Reached when endDate's year is later than the current year, or is this year with a
            // later month.
            return "";
        }
    }

    /**
     * The result is yyyyMMdd. It is today when date is "0" or its month already lies in the past;
     * otherwise it is the first day of the month after date's month.
     */
    public static String getNextDate(String date){
        Calendar calendar = Calendar.getInstance();
        int currYear = calendar.get(Calendar.YEAR);
        int currMonth = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if(TextUtils.equals("0", date)) {//首次为0，则以当前日期为转计时时间
            String dates = String.valueOf(currYear)+padTwoDigits(currMonth)+padTwoDigits(day);
            return dates;
        }else {
            int lastYear = Integer.parseInt(date.substring(0,4));
            int lastMonth = Integer.parseInt(date.substring(4,6));
            if(currYear >lastYear) {//如果当前年份大于上次结束日期的年份，则结束年份是当前年份，月份是当前月份
                return String.valueOf(currYear)+padTwoDigits(currMonth)+padTwoDigits(day);
            }else if(currYear ==lastYear){//如果当前年份与上次结束时间年份相同，则
                if(currMonth>lastMonth) {//当前月份和日期
                    return String.valueOf(currYear)+padTwoDigits(currMonth)+padTwoDigits(day);
                }else {//从上次结束的月份起计时
                    if(lastMonth==12){//上次结束月份为12月，月份进位，年份加1，从下一年1月1号起计时
                        return String.valueOf(lastYear+1)+padTwoDigits(1)+padTwoDigits(1);
                    }else {//年份相同，时间取下一个月
                        return String.valueOf(lastYear) + padTwoDigits(lastMonth + 1) + padTwoDigits(1);
                    }
                }
            }
            // Reached only when date's year is later than the current year.
            if(lastMonth==12){//上次结束月份为12月，月份进位，年份加1，从下一年1月1号起计时
                return String.valueOf(lastYear+1)+padTwoDigits(1)+padTwoDigits(1);
            }else {//年份相同，时间取下一个月
                return String.valueOf(lastYear) + padTwoDigits(lastMonth + 1) + padTwoDigits(1);
            }
        }
    }

    /**
     * 判断当前日期是否为给定日期（yyyyMMdd）
     */
    public static boolean isToday(String date){
        Date d = new Date();
        // A null or differently formatted argument returns false, since only an exact
        // eight-character match equals today's string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String currentDate = sdf.format(d);
        return currentDate.equals(date);
    }
}
