/*
 * Popup that lists a video's comments and passes new comments or replies to a ViewListener
 * supplied by the caller. initView first finds the views, then wires the edit, close and send
 * listeners, and last builds the adapter over mDatas, which setCommentData refills in place. The
 * reply target is kept as a tag on the EditText. Tapping an item's reply view stores that
 * comment's id, and tapping the field itself clears the tag to empty.
 */
package com.lantavan.jingyangmicrocomputer.common.video

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.BasePopupWindow
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoCommentRs
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

/**
 * 评论弹出框
 */
class VideoCommentPop(context: Context):BasePopupWindow(context){

    override fun getPopView(): Int
        =R.layout.popwindow_video_comment

    private lateinit var ivClose: ImageView
    private lateinit var tvCommentCount: TextView
    private lateinit var rvMain: RecyclerView
    private lateinit var etMain: EditText
    private lateinit var tvSend: TextView

    /**
     * This has to run before the listener and list setup, because both of them use these views.
     */
    private fun initFindView(){
        ivClose = contentView.findViewById(R.id.iv_close)
        tvCommentCount = contentView.findViewById(R.id.tv_comment_count)
        rvMain = contentView.findViewById(R.id.rv_main_comment)
        etMain = contentView.findViewById(R.id.et_comment)
        tvSend = contentView.findViewById(R.id.tv_send)
        rvMain = contentView.findViewById(R.id.rv_main_comment)
    }

    /**
     * lateinit, so setListener must be called before the send button is pressed, or the access
     * throws.
     */
    private lateinit var mListener: ViewListener
    var mAdapter:Adapter? = null
    /**
     * The adapter holds this same list, so it is changed in place and never replaced.
     */
    private var mDatas:MutableList<VideoCommentRs>? = null

    interface ViewListener{
        /**
         * parentId carries the id of the comment being replied to, or an empty string for a
         * top-level comment.
         */
        fun onSendComment(s: String?,parentId:String? = "")
    }

    override fun initView() {
        initFindView()
        initListener()
        initRecyleView()
    }


    private fun initRecyleView() {
        mDatas = ArrayList()
        mAdapter = Adapter(mDatas!!)
        rvMain.layoutManager = LinearLayoutManager(context)
        mAdapter?.let {
            //加载占位
            val emptyView = LayoutInflater.from(context).inflate(R.layout.empty_order, rvMain, false)
            val emptyTextView = emptyView.findViewById<TextView>(R.id.tv_empty_text)
            // The adapter shows this view while the list is empty.
            emptyTextView.text = "暂无评论,抢第一个沙发吧"
            it.setEmptyView(emptyView)

        }
        rvMain.adapter = mAdapter
        // position indexes mDatas directly; this is valid because the adapter and mDatas hold the
        // same list.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val id = mDatas!![position].id
            // The id is stored as a String, so the send handler's cast to String succeeds.
            etMain.setTag(R.string.tagid_et_send,id.toString())
            etMain.requestFocus() //获取焦点
            val inputManager:InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(etMain, 2)
        }

    }

    private fun initListener() {
        initEditListener()
        initCloseListener()
        initSendCommentListener()
    }

    private fun initSendCommentListener() {
        // The tag starts empty, so the first send is a top-level comment.
        etMain.setTag(R.string.tagid_et_send,"") //是否回复的是主评论
        // Tapping the field drops any reply target chosen from the list.
        etMain.setOnClickListener{etMain.setTag(R.string.tagid_et_send,"")}
        tvSend.setOnClickListener {
            // The text is trimmed before sending, and the tag set by a reply tap is passed as
            // parentId.
            mListener.onSendComment(
                etMain.text.toString().trim(),
                etMain.getTag(R.string.tagid_et_send) as String
            )
            // The reply target goes with the text, so the next comment is a top-level one.
            etMain.setTag(R.string.tagid_et_send,"")
            // Clearing the text fires afterTextChanged, which disables the send button again.
            etMain.setText("")
        }
    }

    private fun initCloseListener() {
        ivClose.setOnClickListener {
            dismiss()
        }
    }

    private fun initEditListener() {
        etMain.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                setSendBtnEnable(s)
            }
        })
    }

    private fun setSendBtnEnable(s: Editable?) {
        // The button is enabled only when the field holds at least one character: "a" enables it
        // and "" disables it.
        tvSend.isEnabled = when (s != null && s.isNotEmpty()) {
            true -> true
            false -> false
        }
    }

    fun setListener(viewListener: ViewListener){
        this.mListener = viewListener
    }

    fun resetEdittext(){
        etMain.setText("")
    }

    fun setCommentCount(commentCount:Int){
        // For example, 3 shows "评论 3", while 0 or a negative count shows only "评论".
        var countText =  if (commentCount > 0) "评论 $commentCount" else "评论"
        tvCommentCount.text = countText
    }

    fun setCommentData(commentDatas:List<VideoCommentRs>){
        // The list is refilled in place and then the adapter is told that its whole data set
        // changed.
        mDatas?.clear()
        mDatas?.addAll(commentDatas)
        mAdapter?.notifyDataSetChanged()
    }

    class Adapter(data:MutableList<VideoCommentRs>):BaseQuickAdapter<VideoCommentRs,BaseViewHolder>(
        R.layout.item_video_comment,data){
        init {
            // Registers the reply view so taps on it reach the item child click listener.
            addChildClickViewIds(R.id.tv_return_comment)
        }
        override fun convert(helper: BaseViewHolder, item: VideoCommentRs) {
            // When the comment has no user, the name falls back to "火星来客".
            helper.setText(R.id.tv_item_name,item.user?.user_nickname ?: "火星来客")
                .setText(R.id.tv_item_comment,item.content)
                .setText(
                    R.id.tv_item_time,
                    DateUtil.dateUnitStampToString(
                        item.create_time.toString(),"MM月dd日 HH:mm"))

            // The avatar is loaded only when the comment has a user.
            item.user?.apply {
                ImageLoader.loadImgCircle(helper.getView(R.id.iv_item_head),avatar)
            }
            addChildClickViewIds(R.id.tv_return_comment)

        }
    }
}
