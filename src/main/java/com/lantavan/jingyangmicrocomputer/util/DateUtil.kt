/*
 * Formatting and parsing helpers built on SimpleDateFormat, using the default locale and time
 * zone, plus month-grid helpers that take "yyyy-MM" strings. These give the previous or next
 * month, the weekday of the 1st and the number of days in the month. Other helpers compare a day
 * or month with today. Each call creates its own formatter. stringToDate returns null when parsing
 * fails, and the month helpers dereference that result with !!, so bad input throws
 * NullPointerException.
 */
package com.lantavan.jingyangmicrocomputer.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtil {

    const val YYYY_MM = "yyyy-MM"
    const val MM_DD_HH_MM = "MM月dd日 HH:mm"
    const val HH_MM = "HH:mm"
    const val YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm"
    const val YYYY_MM_DD = "yyyy-MM-dd"
    const val YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss"
    fun dateToString(date: Date): String {
        val sdf = SimpleDateFormat(YYYY_MM_DD_HH_MM_SS)
        return sdf.format(date)
    }

    fun dateToString(date: Date, dateFormat: String): String {
        val sdf = SimpleDateFormat(dateFormat)
        return sdf.format(date)
    }

    fun dateUnitStampToString(dateStamp: String, dateFormat: String): String {
        val format = SimpleDateFormat(dateFormat)
        // The stamp is read as Unix seconds and scaled to milliseconds. For example, "60" becomes
        // 60000 ms. Text that is not a number throws NumberFormatException.
        return format.format(dateStamp.toLong() * 1000)
    }

    fun getNowDateString(): String? {
        // The pattern stops at the hour, so the result ends in the two-digit hour.
        return dateToString(Date(), "yyyy-MM-dd HH")
    }

    fun stringToDate(dateStr: String, dateFormat: String): Date? {
        val sdf = SimpleDateFormat(dateFormat)
        var date: Date? = null
        try {
            // Only ParseException is caught, and it leaves date null.
            date = sdf.parse(dateStr)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return date
    }

    /**
     * 计算剩余时间，格式化
     */
    private fun getRemain(date: Date): String {
        val nowTime = Date()
        val time = date.time - nowTime.time
        // A target time now or in the past gives an empty string.
        if (time <= 0) return ""
        val hours = time / 60 / 60 / 1000
        // Minutes come from the remainder after whole hours. Example: 5,400,000 ms gives hours 1,
        // minutes 30, so "1小时30分钟".
        val minutes = time % (60 * 60 * 1000) / 1000 / 60
        return hours.toString() + "小时" + minutes + "分钟"
    }

    /**
     * 格式化剩余时间
     *
     * @param beforeStr yyyy-MM-dd HH:mm
     */
    fun getRemainDate(beforeStr: String): String {
        val beforeDate = stringToDate(beforeStr, YYYY_MM_DD_HH_MM)
        return if (beforeDate != null) {
            // The deadline is the parsed time plus 15 minutes. Unparseable input gives "".
            val beforeTime = Date(beforeDate.time + (15 * 60 * 1000).toLong())
            getRemain(beforeTime)
        } else {
            ""
        }
    }

    fun getNowDateFormatYYYYMM(): String {
        return dateToString(Date(), YYYY_MM)
    }

    fun dateUnitStampToStringIntelligent(dateStr: String): String? {
        val nowDateStr = dateToString(Date(), YYYY_MM_DD)
        val timDataStr = dateUnitStampToString(dateStr, YYYY_MM_DD)
        // A timestamp on today's calendar date shows only HH:mm. Any other date shows yyyy-MM-dd.
        return if (timDataStr == nowDateStr) dateUnitStampToString(dateStr, HH_MM) else dateUnitStampToString(
            dateStr,
            YYYY_MM_DD
        )
    }

    /**
     * 返回 yyyy-MM
     */
    fun getBeforeOneMonthDateStr(dateStr: String): String {
        val date = stringToDate(dateStr, YYYY_MM)
        val cal = Calendar.getInstance()
        cal.time = date!!
        // Calendar.add carries across the year, so subtracting one month from January gives
        // December of the year before.
        cal.add(Calendar.MONTH, -1)
        return dateToString(cal.time, YYYY_MM)
    }

    /**
     * 返回
     *
     * @return "yyyy-MM";
     */
    fun getAfterOneMonthDateStr(dateStr: String): String? {
        val date = stringToDate(dateStr, YYYY_MM)
        val cal = Calendar.getInstance()
        cal.time = date!!
        cal.add(Calendar.MONTH, 1)
        return dateToString(cal.time, YYYY_MM)
    }

    /**
     * 获取本月1号是周几
     */
    fun getMonthOneWeekDay(dateStr: String): Int {
        // Appending "-01" means dateStr must be "yyyy-MM". The result is Calendar.DAY_OF_WEEK,
        // from 1 for Sunday to 7 for Saturday.
        val oneData = "$dateStr-01"
        val calendar = Calendar.getInstance()

        val dataDate = stringToDate(oneData, YYYY_MM_DD)
        calendar.time = dataDate!!
        return calendar.get(Calendar.DAY_OF_WEEK)
    }

    /**
     * 得到某年某月有多少天数
     */
    fun getDaysInMonth(dateStr: String): Int {
        val cal = Calendar.getInstance()
        val date = stringToDate(dateStr, YYYY_MM)
        cal.time = date!!
        cal.set(Calendar.DATE, 1)
        // roll moves DATE back from the 1st and wraps within the same month without changing the
        // month, landing on the month's last day. February of a leap year gives 29.
        cal.roll(Calendar.DATE, -1)
        return cal.get(Calendar.DATE)
    }

    /**
     * 是否是今天之前
     *
     * @param dayStr 日
     */
    fun isBeforeNowDay(dayStr: Int): Boolean {
        val cal = Calendar.getInstance()
        // Only the day of the month is compared; the month and year are ignored.
        val nowDay = cal.get(Calendar.DAY_OF_MONTH)
        return dayStr < nowDay
    }

    /**
     * 是否是当天
     */
    fun isSampleNowDay(dayStr: Int): Boolean {
        val cal = Calendar.getInstance()
        val nowDay = cal.get(Calendar.DAY_OF_MONTH)
        return dayStr == nowDay
    }

    /**
     * 是否是当前月之前
     */
    fun isBeforMonth(dateStr: String): Boolean {
        // Removing the dash turns "yyyy-MM" into an integer yyyyMM. With two-digit months, numeric
        // order matches calendar order. Non-numeric text throws NumberFormatException.
        val dateInt = Integer.valueOf(dateStr.replace("-", ""))
        val nowInt = Integer.valueOf(getNowDateFormatYYYYMM().replace("-", ""))
        return dateInt < nowInt
    }

    /**
     * 是否是当前月之后
     */
    fun isAfterMonth(dateStr: String): Boolean {
        val dateInt = Integer.valueOf(dateStr.replace("-", ""))
        val nowInt = Integer.valueOf(getNowDateFormatYYYYMM().replace("-", ""))
        return dateInt > nowInt
    }
}
