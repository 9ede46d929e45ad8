/*
 * Turns a "yyyy-MM-dd" birthday string into a whole-year age string, measured against today's date
 * on the device calendar. BirthdayToAge first calls stringToInt, which parses the text through
 * stringToDate and stores the birth year, month and day in object fields. It then reads those
 * fields. The fields are shared object state, so stringToInt has to run before they are read.
 */
package com.lantavan.jingyangmicrocomputer.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object BirthdayToAgeUtil {
    private lateinit var birthday: String
    private lateinit var ageStr: String
    private var year = 0
    private var month = 0
    private var day = 0
    private var age = 0
    fun BirthdayToAge(birthdayStr:String):String{
        birthday = birthdayStr
        stringToInt(birthday,"yyyy-MM-dd")
        val calander = Calendar.getInstance()

        val nowYear = calander.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so adding 1 puts it on the same 1-12 scale as the stored
        // birth month.
        val nowMonth = calander.get(Calendar.MONTH) + 1
        val nowDay = calander.get(Calendar.DAY_OF_MONTH)

        val age_Year = nowYear - year
        val age_Month = nowMonth - month
        val age_Day = nowDay - day

        age =age_Year

        // A birthday not yet reached this year removes one year. Example: birth month 5 day 20 and
        // today month 5 day 19, 24 years later, gives age_Year 24, age_Month 0, age_Day -1, so age
        // becomes 23.
        if (age_Year > 0) {

            if (age_Month < 0) {
                age -= 1
            } else if (age_Month == 0) {

                if (age_Day < 0) {
                    age -= 1
                }
            }
        }else {
            // A birth year equal to or after the current year always yields 0.
            age = 0
        }
        ageStr = age.toString()
        if (age <= 0){
            ageStr = "0"
        }
      return ageStr
    }
    private fun stringToDate(strTime:String,formatType:String):Date?{
        var date:Date? = null

        date = try {
            SimpleDateFormat(formatType).parse(strTime)
        }catch (e:Exception){
            null
        }
        return date
    }

    /**
     * If parsing gives null, setting a null time throws inside the try and is swallowed, so year,
     * month and day keep whatever values they held before.
     */
    private fun stringToInt(strTime:String,formatType:String){
        try {
            val calander = Calendar.getInstance()
           val date = stringToDate(strTime, formatType)
            calander.time = date
            if (date!=null){
             year = calander.get(Calendar.YEAR)
             month = calander.get(Calendar.MONTH) + 1
             day = calander.get(Calendar.DAY_OF_MONTH)
            }
        } catch (e:Exception) {
        }

    }
}
