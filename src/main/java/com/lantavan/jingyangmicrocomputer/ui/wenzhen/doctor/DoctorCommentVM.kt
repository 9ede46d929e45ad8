/*
 * Backs a comment form for one doctor: initRequest starts two coroutines, one loading the doctor's
 * details and one loading every comment tag for the current commentType. doctorId and commentType
 * should be set before initRequest, since both requests read them. originalTags keeps the full tag
 * list, so processTags can refilter it by rating whenever chooseRate changes the level. On submit,
 * the rating, selected tags, orderId and text are packed into an AddCommentRq.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rq.AddCommentRq
import com.lantavan.jingyangmicrocomputer.entity.rs.CommentTagItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorDetailRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory

class DoctorCommentVM(private val doctorRepository: DoctorReponsitory) : AppBaseViewModel() {

    /**
     * 医生id
     */
    var doctorId = ""

    /**
     * 评论订单id
     */
    var orderId = ""

    /**
     * 评论类型
     */
    var commentType = AppConstant.DoctorCommentTagType.PicDoc

    /**
     * 评论等级
     */
    var commentLevel = AppConstant.DoctorCommentLevel.Satisfy

    /**
     * 所有评论标签
     */
    var originalTags: List<CommentTagItemRs> = ArrayList<CommentTagItemRs>()

    /**
     * 医生信息
     */
    var doctorInfoResult = MutableLiveData<DoctorDetailRs>()


    /**
     * 评论标签
     */
    val doctorCommentTagResult = MutableLiveData<List<CommentTagItemRs>>()


    /**
     * 评论结果
     */
    val commentResult = MutableLiveData<Boolean>()

    fun initRequest(){
        requestDoctorInfo()
        requestCommentTags()
    }

    private fun requestCommentTags(){
        launchOnUI {
            val result=doctorRepository.getCommentTags(
                AppConstant.DoctorCommentLevel.ALL.levelId,commentType.typeId
            )
            if (result.isSuccess()){
                // Keeps the unfiltered tags so later rating changes refilter locally instead of
                // sending another request.
                originalTags=result.data!!
                processTags()
            }
        }
    }

    /**
     * Keeps only tags whose level_id matches the current rating and marks the first as selected
     * and the rest as unselected; three matches give true, false, false. apply changes the shared
     * objects in originalTags, so each rating switch resets the earlier selections.
     */
    private fun processTags() {
        val currentTags = originalTags.filter {
            it.level_id.toString() == commentLevel.levelId
        }.mapIndexed { index, commentTagItemRs ->
            commentTagItemRs.apply {
                isSelect = index == 0
            }
        }
        doctorCommentTagResult.value = currentTags.toMutableList()
    }

    private fun requestDoctorInfo(){
        launchOnUI {
            val result=doctorRepository.getDoctorDetail(doctorId)
            if (result.isSuccess()){
                doctorInfoResult.value=result.data
            }else{
                showErrorToast(result.msg)
            }
        }
    }

    /**
     * Flips the tag at positions in place, then reassigns the same list so observers are notified;
     * does nothing before the tags have loaded.
     */
    fun setSelectTag(positions: Int){
        if (doctorCommentTagResult.value != null) {
            val list = doctorCommentTagResult.value!!
            list.get(positions).isSelect = !list.get(positions).isSelect
            doctorCommentTagResult.value = list

        }


    }

    fun chooseRate(position: Int){
        // Compares the decimal string of position with each levelId; a position matching neither
        // Satisfy nor General becomes Dissatisfied.
        commentLevel = when(position.toString()){
            AppConstant.DoctorCommentLevel.Satisfy.levelId -> AppConstant.DoctorCommentLevel.Satisfy
            AppConstant.DoctorCommentLevel.General.levelId -> AppConstant.DoctorCommentLevel.General
            else -> AppConstant.DoctorCommentLevel.Dissatisfied
        }
        processTags()
    }

    /**
     * 提交评价
     */
    fun submit(content: String){
        val submitBody = getSubmitBody(content)
        launchOnUINoLoadding {
            val result = doctorRepository.addDoctorComment(submitBody)
            // Shows the server message whether or not the request succeeded; commentResult is set
            // here only to true, and only on success.
            showErrorAlert(result.msg)
            if (result		.isSuccess()){
                commentResult.value = true
            }
        }
    }

    private fun getSubmitBody(content: String): AddCommentRq {
        return AddCommentRq(
            order_type = commentType.typeId,
            order_id = orderId,
            commen_type = commentLevel.levelId,
            ids = getSelectTagIds(),
            content = content
        )
    }
    /**
     * Joins the selected tag ids in brackets, so ids 3 and 7 give "[3,7]". If no tag is selected
     * the result is "[]", and it is an empty string when the tags are null or empty.
     */
    private fun getSelectTagIds(): String {
        if(doctorCommentTagResult.value != null && doctorCommentTagResult.value!!.isNotEmpty()){
            return "[${doctorCommentTagResult.value!!.filter { it.isSelect }.map { it.id }.joinToString(",")}]"
        }else{
            return ""
        }

    }
}
