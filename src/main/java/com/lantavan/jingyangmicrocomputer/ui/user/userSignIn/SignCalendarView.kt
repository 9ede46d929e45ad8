/*
 * Draws a month grid of sign-in days. The title TextView holds the shown year and month, separated
 * by "-", and it is the only record of which month is displayed, so every rebuild reads it back.
 * updateDayData builds the cells and puts them into the shared mDatas list. The adapter then picks
 * a layout for each cell from its ItemType. Each month change goes through setTitleStr, which
 * reports the year and month to the listener so the caller can fetch that month's records and pass
 * them in through setSignDays. Set the listener before calling initTitle so the first month is
 * reported.
 */
package com.lantavan.jingyangmicrocomputer.ui.user.userSignIn

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.util.DateUtil

import timber.log.Timber

class SignCalendarView(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {
    companion object {
        val TAG: String = SignCalendarView::class.java.name
    }

    private var mListener: SignCalendarView.Listener? = null
    private lateinit var mIvLeft: ImageView
    private lateinit var mIvRight: ImageView
    private lateinit var mTvTitle: TextView
    private lateinit var mRecyclerView: RecyclerView
    /**
     * The adapter is given this same list instance, so updateDayData must clear and refill it in
     * place rather than assign a new list.
     */
    val mDatas: MutableList<SignCalendarView.CalendarItem> = mutableListOf()
    val mAdapter = SignCalendarView.Adapter(mDatas)

    /** 签到的日期 key->yyyy-MM-dd */
    val mSignDays: MutableMap<String, Boolean> = mutableMapOf()

    init {
        View.inflate(context, layoutId, this)
        intiView()
    }

    private fun intiView() {
        mIvLeft = findViewById(R.id.iv_left)
        mIvRight = findViewById(R.id.iv_right)
        mTvTitle = findViewById(R.id.tv_title)
        mRecyclerView = findViewById(R.id.rv_main)
        initListener()
        initRecyleView()
    }

    /**
     * Starts the view on the current month; the onChangeYearMonth callback fires inside
     * setTitleStr here.
     */
    fun initTitle() {
        setTitleStr(DateUtil.getNowDateFormatYYYYMM())
        updateDayData()
    }

    private fun setTitleStr(str: String) {
        mTvTitle.text = str
        // str must contain at least one "-"; without it, index 1 throws IndexOutOfBoundsException.
        callChangeMonth(str.split("-")[0], str.split("-")[1])
    }

    private fun callChangeMonth(year: String, month: String) {
        this.mListener?.onChangeYearMonth(year, month)
    }

    private val layoutId: Int
        get() {
            return R.layout.sign_calendar
        }

    private fun initRecyleView() {
        // Seven columns make each row one week, lined up under the seven header cells.
        mRecyclerView.layoutManager = GridLayoutManager(context, 7)
        mRecyclerView.adapter = mAdapter
    }

    /** 获取标题日期的行  */
    private fun getTitleItems(): List<CalendarItem> {
        return mutableListOf(
            CalendarItem(ItemType.Title, "日"),
            CalendarItem(ItemType.Title, "一"),
            CalendarItem(ItemType.Title, "二"),
            CalendarItem(ItemType.Title, "三"),
            CalendarItem(ItemType.Title, "四"),
            CalendarItem(ItemType.Title, "五"),
            CalendarItem(ItemType.Title, "六")
        )
    }

    /** 获取正常的日期item  */
    private fun getNormalItems(): Collection<CalendarItem> {
        val list = mutableListOf<CalendarItem>()
        // The day count comes from the title string, so it follows the displayed month and not
        // today's date.
        val daysInMonth: Int = DateUtil.getDaysInMonth(titleDateStr)
        for (i in 1..daysInMonth) {
            var day = i.toString()
            // Zero-padding turns 5 into "05", so the key titleDateStr + "-05" can match yyyy-MM-dd
            // keys in mSignDays.
            if (i < 10) {
                day = "0$i"
            }
            list.add(CalendarItem(ItemType.Normal, day))
        }
        markDaySignAndUnSign(list)
        return list
    }

    /** 获取隐藏的日期item  */
    private fun getGoneItems(): Collection<CalendarItem> {
        val i: Int = DateUtil.getMonthOneWeekDay(titleDateStr)
        val list = mutableListOf<CalendarItem>()
        // Adds i - 1 blank cells before day one. For example, a value of 4 gives three blanks, so
        // day one sits in the fourth column under 三; a value of 1 or less gives none.
        for (j in 0 until i - 1) {
            list.add(CalendarItem(ItemType.Gone, ""))
        }
        return list
    }

    /**
     * Past months mark every day Sign or UnSign. Future months leave every day Normal. In the
     * current month, days before today become Sign or UnSign, today becomes Today whether or not
     * it is signed, and later days stay Normal. The items are changed in place.
     */
    private fun markDaySignAndUnSign(datas: List<CalendarItem>): List<CalendarItem> {
        val size: Int = datas.size
        for (i in 0 until size) {
            val sigaDate = titleDateStr+"-"+datas[i].str
            val isSig = mSignDays[sigaDate]==true
            if (DateUtil.isBeforMonth(titleDateStr)) {//年月 在当前年月之前
                if (isSig) {
                    datas[i].itemType = ItemType.Sign
                } else {
                    datas[i].itemType = ItemType.UnSign
                }
            } else if (DateUtil.isAfterMonth(titleDateStr)) { //年月 在当前年月之后

            } else {
                if (DateUtil.isBeforeNowDay(datas[i].str.toInt())){//经过的日期
                    if (isSig) {
                        datas[i].itemType = ItemType.Sign
                    } else {
                        datas[i].itemType = ItemType.UnSign
                    }
                }else if (DateUtil.isSampleNowDay(datas[i].str.toInt())) {//当前日期为今天
                    datas[i].itemType = ItemType.Today
                }
            }
        }
        Timber.d("list>>>%s", datas)
        return datas
    }

    /** 获取当前变更的getTitleDateStr  */
    private val titleDateStr: String
        /**
         * Reading the date back from the view means any change to the title format also changes
         * the month arithmetic and the sign-day keys.
         */
        private get() = mTvTitle.text.toString()

    /** 设置已签到和未签到  */
    fun setSignDays(signDays: Map<String, Boolean>) {
        this.mSignDays.putAll(signDays)
        updateDayData()
    }

    private fun initListener() {
        mIvLeft.setOnClickListener {
            // The title is changed first, which calls the listener, and the grid is then rebuilt
            // from the new title.
            setTitleStr(DateUtil.getBeforeOneMonthDateStr(titleDateStr))
            updateDayData()
        }
        mIvRight.setOnClickListener {
            setTitleStr(DateUtil.getAfterOneMonthDateStr(titleDateStr)!!)
            updateDayData()
        }
    }

    private fun updateDayData() {
        // The order of headers, then blanks, then days keeps each date in its weekday column.
        val list = mutableListOf<CalendarItem>()
        list.addAll(getTitleItems())
        list.addAll(getGoneItems())
        list.addAll(getNormalItems())
        mDatas.clear()
        mDatas.addAll(list)
        mAdapter.notifyDataSetChanged()
    }


    class Adapter(datas: MutableList<CalendarItem>) :
        BaseDelegateMultiAdapter<CalendarItem, BaseViewHolder>(datas) {
        init {
            setItemType()
        }

        private fun setItemType() {
            setMultiTypeDelegate(object : BaseMultiTypeDelegate<CalendarItem>() {
                override fun getItemType(data: List<CalendarItem>, position: Int): Int {
                    // The view type is the ItemType's int, so every ItemType needs a matching
                    // layout registered below.
                    return data[position].itemType.type
                }
            })
            getMultiTypeDelegate()?.run {
                addItemType(
                    ItemType.Title.type, R.layout.item_sign_calendar_title
                )
                    ?.addItemType(
                        ItemType.Gone.type, R.layout.item_sign_calendar_value_gone
                    )?.addItemType(
                        ItemType.Sign.type, R.layout.item_sign_calendar_value_sign
                    )?.addItemType(
                        ItemType.UnSign.type,
                        R.layout.item_sign_calendar_value_un_sign
                    )?.addItemType(
                        ItemType.Today.type,
                        R.layout.item_sign_calendar_value_today
                    )?.addItemType(
                        ItemType.Normal.type, R.layout.item_sign_calendar_value_normal
                    )
            }
        }

        override fun convert(holder: BaseViewHolder, item: CalendarItem) {
            // Every registered layout must contain tv_item_title; Gone cells get empty text.
            holder.setText(R.id.tv_item_title, item.str)
        }
    }


    /**
     * itemType is mutable so markDaySignAndUnSign can reclassify a day after it is created.
     */
    data class CalendarItem(var itemType: ItemType, val str: String)

    /**
     * 记录type 类型
     * @param type Int 0-标题 1--隐藏的日期 2--已签到的日期 3--未签到的日期 4--今天的日期 5--正常的日期
     */
    enum class ItemType(val type: Int) {
        Title(0), Gone(1), Sign(2), UnSign(3), Today(4), Normal(5)
    }

    fun setListener(listener: Listener) {
        this.mListener = listener
    }

    interface Listener {
        /** 回调 年月  */
        fun onChangeYearMonth(year: String, month: String)
    }


}
