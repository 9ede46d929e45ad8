/*
 * Lists score orders with a row layout chosen by each order's sub.status: 1 is Send, 2 is Wait,
 * and 3 or any other value is Finish. The delegate picks the view type for each position, and
 * convert fills the fields the rows share. It then labels the status from that view type.
 */
package com.lantavan.jingyangmicrocomputer.ui.scoreshop

import android.widget.ImageView

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreOrderItemRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class ScoreListAdapter(data: MutableList<ScoreOrderItemRs>) :
    BaseDelegateMultiAdapter<ScoreOrderItemRs, BaseViewHolder>(data) {
    init {
        // The delegate must be installed first, because the addItemType chain below reaches it
        // through getMultiTypeDelegate().
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<ScoreOrderItemRs>() {
            override fun getItemType(data: List<ScoreOrderItemRs>, position: Int): Int {
               return getItemTypeProxy(data[position])
            }
        })
        getMultiTypeDelegate()?.addItemType(AppConstant.ScoreOrderType.Send.index,R.layout.item_score_history_send)?.addItemType(AppConstant.ScoreOrderType.Wait.index,R.layout.item_score_history_wait)
            ?.addItemType(AppConstant.ScoreOrderType.Finish.index,R.layout.item_score_history_finish)
    }

    /**
     * For example, status 2 gives Wait.index and so item_score_history_wait. Unknown values such
     * as 0 or 4 fall back to Finish, so every row gets one of the three registered layouts.
     */
    private fun getItemTypeProxy(scoreOrderItemRs: ScoreOrderItemRs): Int {
        val status = scoreOrderItemRs.sub.status
        return when(status){
            1->AppConstant.ScoreOrderType.Send.index
            2->AppConstant.ScoreOrderType.Wait.index
            3->AppConstant.ScoreOrderType.Finish.index
            else -> AppConstant.ScoreOrderType.Finish.index
        }
    }

    override fun convert(holder: BaseViewHolder, item: ScoreOrderItemRs) {
        // The same binding runs for all three layouts, so each of them needs every view id set
        // here.
        holder.setText(R.id.tv_order_num,"兑换单号:${item.order_sn}")
            .setText(R.id.tv_item_title,item.exchange.goods_name)
            .setText(R.id.explanation_info,item.exchange.integral.toString()+"积分")
            .setText(R.id.tv_score_total, item.exchange.integral.toString())
        val view = holder.getView<ImageView>(R.id.image_view)
        ImageLoader.loadImg(view,item.exchange.goods_img)
        val itemViewType = holder.itemViewType
        // The label comes from the view type rather than from the status. This keeps it matched to
        // the chosen layout, and the else branch falls back to Finish as getItemTypeProxy does.
        holder.setText(R.id.tv_status_text,when (itemViewType){
            AppConstant.ScoreOrderType.Finish.index->AppConstant.ScoreOrderType.Finish.typeName
            AppConstant.ScoreOrderType.Send.index->AppConstant.ScoreOrderType.Send.typeName
            AppConstant.ScoreOrderType.Wait.index->AppConstant.ScoreOrderType.Wait.typeName
            else -> AppConstant.ScoreOrderType.Finish.typeName
        })
    }

}
