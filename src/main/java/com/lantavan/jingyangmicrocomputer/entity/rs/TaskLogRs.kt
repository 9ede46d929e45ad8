/*
 * Turns six per-task status and score pairs into an ordered list of display models, pairing each
 * task with the key and name from its matching AppConstant.ScoreTask entry.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

import com.lantavan.jingyangmicrocomputer.constant.AppConstant

data class TaskLogRs(
    val inquiry: TaskItem,
    val invite: TaskItem,
    val login: TaskItem,
    val read_article: TaskItem,
    val read_video: TaskItem,
    val shop: TaskItem
){
    data class TaskItem(
        val status: String,
        val score: Number
    )

    /**
     * Builds six models in the order inquiry, invite, login, read article, read video, shop; the
     * score goes through Number.toString, so 5 gives "5" and 5.0 gives "5.0".
     */
    fun getTaskLogModelList():List<TaskLogModel>{
        val list = ArrayList<TaskLogModel>()
        /**
         * Only the exact string "true" marks a task finished; "True" or "1" yield false.
         */
        list.add(TaskLogModel(AppConstant.ScoreTask.Inquiry.key,AppConstant.ScoreTask.Inquiry.taskName,inquiry.score.toString(),inquiry.status=="true"))
        list.add(TaskLogModel(AppConstant.ScoreTask.invite.key,AppConstant.ScoreTask.invite.taskName,invite.score.toString(),invite.status=="true"))
        list.add(TaskLogModel(AppConstant.ScoreTask.Login.key,AppConstant.ScoreTask.Login.taskName,login.score.toString(),login.status=="true"))
        list.add(TaskLogModel(AppConstant.ScoreTask.ReadArticle.key,AppConstant.ScoreTask.ReadArticle.taskName,read_article.score.toString(),read_article.status=="true"))
        list.add(TaskLogModel(AppConstant.ScoreTask.ReadVideo.key,AppConstant.ScoreTask.ReadVideo.taskName,read_video.score.toString(),read_video.status=="true"))
        list.add(TaskLogModel(AppConstant.ScoreTask.Shop.key,AppConstant.ScoreTask.Shop.taskName,shop.score.toString(),shop.status=="true"))
        return list
    }


    data class TaskLogModel(
        val key:String,
        val name:String,
        val score:String,
        val isFinish:Boolean
    )
}
