/*
 * Lets a user rate a doctor after an order. goThis packs the order id, doctor id and comment type
 * into the intent, and initBundle copies them into the view model. The rating and tag widgets
 * report positions to the view model, and submit sends the trimmed comment text. Observers draw
 * the doctor details and tags as results arrive. When the view model reports success, the activity
 * returns RESULT_OK to the caller that started it for a result.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor

import android.app.Activity
import android.content.Intent

import androidx.lifecycle.Observer

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.CommentRateView
import com.lantavan.jingyangmicrocomputer.common.TagViews
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.CommentTagItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorDetailRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

import kotlinx.android.synthetic.main.activity_doctor_comment.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class DoctorCommentActivity : MBaseActivity<DoctorCommentVM>() {

        companion object{

            const val QUERY_ORDER_ID="queryOrderId"
            const val QUERY_DOCTOR_ID="queryDoctorId"
            const val QUERY_DOCTOR_TYPE="queryDoctorType"

            /**
             * When the caller gives no type, it is PicDoc. The type goes in as a Serializable
             * extra, and initBundle reads it back with a cast.
             */
            fun goThis(context:Activity,orderId:String,doctorId:String,type: AppConstant.DoctorCommentTagType=AppConstant.DoctorCommentTagType.PicDoc){
                val intent=Intent(context,DoctorCommentActivity::class.java)
                intent.putExtra(QUERY_ORDER_ID,orderId)
                intent.putExtra(QUERY_DOCTOR_ID,doctorId)
                intent.putExtra(QUERY_DOCTOR_TYPE,type)

                context.startActivityForResult(intent, AppConstant.ActivityRequestCodes.DoctorCommentActivity.code)
            }

        }

    override fun getLayoutResId(): Int = R.layout.activity_doctor_comment

    override fun initViewModel(): DoctorCommentVM {
        return getViewModel<DoctorCommentVM>()
    }

    override fun initView() {

        setToolbarText("评价医生")
        // Copies the intent extras into the view model before the listeners are attached.
        initBundle()
        setTagListener()
        setRateListener()
        setButtonListener()

    }

    private fun setButtonListener() {
        bt_submit.setOnClickListener {

            onClickSubmit()

        }
    }

    private fun onClickSubmit() {
        // Trimming means a comment of only spaces is submitted as an empty string.
        mViewModel.submit(et_comment_info.text.toString().trim())
    }

    private fun setRateListener() {

        rate.setListener (object:CommentRateView.Listener{
            override fun onSelect(position: Int) {
                mViewModel.chooseRate(position)
            }

        })

    }

    private fun setTagListener() {
        tag.setListener(object: TagViews.OnTagSelectListener() {
            override fun onSelect(positions: Int) {
                mViewModel.setSelectTag(positions)
            }

        })
    }

    private fun initBundle() {
        // A missing extra becomes an empty string, not null.
        mViewModel.doctorId=intent.getStringExtra(QUERY_DOCTOR_ID)?:""
        mViewModel.orderId=intent.getStringExtra(QUERY_ORDER_ID)?:""
        // The cast needs the extra to be present and of this enum type, which goThis always
        // provides.
        mViewModel.commentType=intent.getSerializableExtra(QUERY_DOCTOR_TYPE) as AppConstant.DoctorCommentTagType
    }

    override fun initData() {
        mViewModel.initRequest()
    }

    override fun startObserver() {
        mViewModel.doctorInfoResult.observe(this, Observer { it->
            updateDoctorInfo(it!!)
        })

        mViewModel.doctorCommentTagResult.observe(this, Observer {
            updateTags(it!!)
        })

        // The result is a nullable Boolean, so comparing it with true ignores both false and null.
        mViewModel.commentResult.observe(this, Observer {obj->
            if(obj == true) onCommentFinish()
        })
    }

    private fun onCommentFinish() {
        // The result is set before finishing so the caller's onActivityResult receives RESULT_OK.
        setResult(Activity.RESULT_OK)
        finishDelay()
    }

    private fun updateTags(list: List<CommentTagItemRs>) {

        // Clears the old tags first so each new result replaces the displayed tags rather than
        // adding to them.
        tag.clearAll()
        tag.appendTag(*list.map {
            TagViews.TagModel(it.tag_name,it.isSelect)
        }.toTypedArray())
    }

    private fun updateDoctorInfo(item: DoctorDetailRs) {

        ImageLoader.loadImgCircle(iv_head,item.image)
        tv_doctor_name.text=item.name
        // For example, title A, hospital B and clinic C give "A | B | C".
        tv_doctor_info.text="${item.title} | ${item.hospital} | ${item.clinic_name}"

    }
}
