/*
 * Renders leaderboard rows whose rank number comes from the adapter position rather than from the
 * Ranking data. All binding happens in onBindViewHolder, and the top three ranks get a highlight
 * colour.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.activities.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.Ranking
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class MyRunInfoRankingAdapter(data: MutableList<Ranking>) :
    BaseQuickAdapter<Ranking, BaseViewHolder>(R.layout.item_run_ranking_list,data) {


    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // super is not called, so the base adapter's own binding, including its call to convert,
        // is bypassed for every row.
        val item = getItem(position)
        holder.setText(R.id.tv_name, item.user_nickname)
        holder.setText(R.id.tv_total_distance, item.finish_steps.toString())

        ImageLoader.loadImgCircle(holder.getView(R.id.iv_vip_icon), item.avatar,R.drawable.ic_head_default)
        val textView = holder.getView<TextView>(R.id.tv_ranking_num)


        // Ranks are 1-based, so position 0 shows "1" and position 3 shows "4".
        textView.setText((position+1).toString())
        // Positions 0 to 2, meaning ranks 1 to 3, get the orange colour; the else branch must
        // reset the colour because recycled holders keep the last one set.
        if(position <=2){
            textView.setTextColor(Color.parseColor("#FF9149"))
        }else{
            textView.setTextColor(Color.parseColor("#999999"))
        }


    }

    override fun convert(helper: BaseViewHolder, item: Ranking) {
        TODO("Not yet implemented")
    }

}
