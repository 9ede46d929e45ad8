/*
 * Turns price data into display strings. A JSON object of minute counts to integer amounts passes
 * through getMap and getAllPriceBeanAndFilter into PriceBean rows with units such as "/5分钟".
 * getPrice and getPriceUnit each pick the row with the fewest minutes: the first returns its
 * amount divided by 100, the second its unit, so both agree for the same input. Failures give "--"
 * or an empty string rather than exceptions.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.util.Log
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import org.json.JSONException
import org.json.JSONObject

object FormatUtils {

    private val F_100 = 100.toBigDecimal()

    /**
     * 价格bean
     */
    data class PriceBean(val price: String, val unit: String)

    /**
     * Copies every top-level key and value of the JSON text into a new map; malformed JSON is
     * caught as JSONException and gives null.
     */
    fun getMap(jsonString: String?): HashMap<String, Any>? {
        try {
            val jsonObject = JSONObject(jsonString)
            val iterator = jsonObject.keys()
            val map = HashMap<String, Any>()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val value = jsonObject.get(key)
                map[key] = value as Any
            }
            return map
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 金额格式化为保留两位小数的字符串
     *
     * @param priceInt 金额
     * @return 格式化后的字符串 如：1 -> 1.00
     */
    fun toPrice(priceInt: BigDecimal): String {
        // DecimalFormat rounds half-even by default, so 1 gives "1.00" and 2.345 gives "2.34".
        return DecimalFormat("0.00").format(priceInt)
    }

    /**
     * 分钟价格转成 元      20 -> 0.20
     */
    fun minute2Price(minuteStr: String): String {
        if (minuteStr.isEmpty()) return ""
        // Non-numeric text or a failing division is caught and returns an empty string; "20" gives
        // "0.20".
        return try {
            toPrice(
                BigDecimal(minuteStr)
                    .divide(100.toBigDecimal())
                    .setScale(2)
            )
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 取 [telPrice] 中 单位最小的那个价格
     * 如果其中没有能用价格或者 [telPrice] 异常，则返回 "--"
     */
    fun getPrice(telPrice: String, type: Int): String {
        val allPriceBeanAndFilter = getAllPriceBeanAndFilter(telPrice, type)
        return if (allPriceBeanAndFilter.isNotEmpty()) {
            // Rows are ranked by the number inside the unit, so "/5分钟" ranks as 5; a unit that is
            // not a number ranks as Int.MAX_VALUE and loses to any numeric one.
            val minBy = allPriceBeanAndFilter.minByOrNull {
                it.unit.removePrefix("/").removeSuffix("分钟").toIntOrNull() ?: Int.MAX_VALUE
            }
            // The list is non-empty here, so minBy is not null; its price "20.00" divided by 100
            // gives "0.20".
            formatPriceMinute2Unit(minBy!!.price)
        } else {
            "--"
        }
    }

    /**
     * 同[getPrice]价格一致 只是 取对应价格中的单位
     */
    fun getPriceUnit(telPrice: String, type: Int): String {
        val allPriceBeanAndFilter = getAllPriceBeanAndFilter(telPrice, type)
        if (allPriceBeanAndFilter.isNotEmpty()) {
            val minBy = allPriceBeanAndFilter.minByOrNull {
                it.unit.removePrefix("/").removeSuffix("分钟").toIntOrNull() ?: Int.MAX_VALUE
            }
            return minBy!!.unit
        } else {
            return "--"
        }
    }

    /**
     * 价格字符串 转换为 List<[PriceBean]>
     */
    private fun getAllPriceBeanAndFilter(allPriceStr: String, type: Int): MutableList<PriceBean> {
        val priceUnitList = mutableListOf<PriceBean>()
        val priceMap = getMap(allPriceStr)
        priceMap?.run {
            forEach {
                // Only Int values other than -1 become rows; strings, decimals and nested objects
                // are dropped, and unparsable input leaves the list empty.
                if (it.value is Int && it.value != -1) {//跳过值为 -1 的项
                    val pStr = toPrice(BigDecimal.valueOf((it.value as Int).toLong()))
                    priceUnitList.add(PriceBean(pStr, "/" + it.key + "分钟"))
                }
            }
        }
        Log.d("price111", priceUnitList.toString())
        return priceUnitList
    }

    /**
     * 分钟价格除以100，格式化成元
     */
    private fun formatPriceMinute2Unit(minutePrice: String?): String {
        if (minutePrice.isNullOrEmpty()) return ""
        var result = "--"
        try {
            // The quotient keeps the dividend's scale with half-even rounding, so "20.00" gives
            // 0.20; a non-number leaves result at "--".
            val divide = BigDecimal(minutePrice).divide(F_100, RoundingMode.HALF_EVEN)
            result = toPrice(divide)
        } catch (e: Exception) {
        }
        return result
    }

}
