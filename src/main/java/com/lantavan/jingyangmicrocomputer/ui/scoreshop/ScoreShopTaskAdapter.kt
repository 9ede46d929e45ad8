/*
 * Binds each task log row with the task name, its score with a points suffix, and a status label
 * whose text and background depend on isFinish.
 */
package com.lantavan.jingyangmicrocomputer.ui.scoreshop

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.TaskLogRs

class ScoreShopTaskAdapter(datas: MutableList<TaskLogRs.TaskLogModel>) :
    BaseQuickAdapter<TaskLogRs.TaskLogModel, BaseViewHolder>(R.layout.item_score_shop_task,datas) {
    override fun convert(holder: BaseViewHolder, item: TaskLogRs.TaskLogModel) {
        holder.setText(R.id.tv_task_name,item.name)
            .setText(R.id.tv_score,"${item.score}积分")
        // Both branches set both the text and the background, so a recycled row never keeps the
        // state of the item it showed before.
        if(item.isFinish){
            holder.setText(R.id.tv_task,"已完成")
            val drawable = context.resources.getDrawable(R.mipmap.back_task_finish,context.theme)
            holder.getView<TextView>(R.id.tv_task).background = drawable
        }else{
            holder.setText(R.id.tv_task,"去做任务")
            val drawable = context.resources.getDrawable(R.mipmap.back_task_do,context.theme)
            holder.getView<TextView>(R.id.tv_task).background = drawable
        }
    }
}
