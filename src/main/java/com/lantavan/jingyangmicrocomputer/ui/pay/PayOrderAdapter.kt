/*
 * Binds order items to rows showing name, model, image, price and a quantity stepper, and totals
 * the list. grade_id above 1 switches the row to member_goods_price and shows the grade tag.
 * Stepper taps only go to the Listener with the row position and change type. The adapter never
 * changes num itself, so the caller must update the list and refresh the rows.
 */
package com.lantavan.jingyangmicrocomputer.ui.pay

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.common.AddSubView
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

import java.math.BigDecimal

class PayOrderAdapter(val list: ArrayList<PayOrderItem>, val listener: Listener) :
    BaseQuickAdapter<PayOrderItem, BaseViewHolder>(R.layout.item_pay_order, list) {

    companion object {
        /**
         * Named type codes for quantity changes: 0 for minus and 1 for add.
         */
        const val CHangeTypeMinus = 0
        const val ChangeTypeAdd = 1
    }

    override fun convert(holder: BaseViewHolder, item: PayOrderItem) {
        holder.setText(R.id.tv_mall_name, item.name)
            .setText(
                R.id.tv_mall_model,
                context.getString(R.string.item_model, item.model)
            )
        // A grade of 0 or 1 takes the else branch: regular price, grade tag hidden.
        if (item.grade_id > 1) {
            holder.setText(R.id.tv_mall_price, item.member_goods_price)
                .setVisible(R.id.tv_mall_grade, true)
        } else {
            holder.setText(R.id.tv_mall_price, item.price)
                .setVisible(R.id.tv_mall_grade, false)
        }

        ImageLoader.loadImgCircle(
            holder.getView<ImageView>(R.id.iv_mall_img),
            item.img,
            context.resources.getDimension(R.dimen.dp_8)
        )

        val addSub = holder.getView<AddSubView>(R.id.add_sub)

        // num is a String; toInt throws NumberFormatException for values like "2.5" or "".
        addSub.setValue(item.num.toInt())

        addSub.setListener(object : AddSubView.Listener {
            override fun addOrSub(type: Int, value: Int) {
                // layoutPosition is read at click time, so a recycled row reports its current
                // position.
                listener.change(holder.layoutPosition, type)
            }

            // Delete events from the stepper are ignored.
            override fun delete() {
            }

        })
    }

    /**
     * Uses the gradeId argument, not each item's grade_id. BigDecimal parses the strings exactly.
     * For example, items (2, "9.50") and (1, "3") total 19.00 + 3 = 22.00. An empty list gives 0,
     * and a non-numeric string throws NumberFormatException.
     */
    fun getAllPrice(gradeId: Int): BigDecimal {

        if (gradeId > 1) {
            return list.fold(BigDecimal.valueOf(0)) { acc, mItem ->
                val like = BigDecimal(mItem.num).multiply(BigDecimal(mItem.member_goods_price))
                acc.add(like)
            }
        }

        return list.fold(BigDecimal.valueOf(0)) { acc, mItem ->
            val like = BigDecimal(mItem.num).multiply(BigDecimal(mItem.price))
            acc.add(like)
        }
    }


    interface Listener {
        fun change(position: Int, type: Int)
    }
}
