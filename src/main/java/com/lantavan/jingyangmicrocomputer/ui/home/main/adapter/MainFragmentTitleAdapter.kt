/*
 * Lists MainFragmentTitleEntity entries as tiles with a name and an icon. A tap sends a logged-in
 * user to the screen tied to that entry's action, and anyone else to CodeLoginActivity.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.main.adapter

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.MainFragmentTitleEntity
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.ui.login.CodeLoginActivity

class MainFragmentTitleAdapter(private val mDatas: MutableList<MainFragmentTitleEntity>) :
    BaseQuickAdapter<MainFragmentTitleEntity, BaseViewHolder>(R.layout.item_main_title, mDatas) {
    init {
        setOnItemClickListener { _, _, i ->
            if (UserState.isLogin()) {
                // The intent is implicit and is resolved only by the entry's action name plus the
                // category.activity category, so the target activity must declare both in its
                // intent filter.
                val intent= Intent()
                intent.action= mDatas[i].action.actionName
                intent.addCategory("category.activity")
                context.startActivity(intent)
            } else {
                CodeLoginActivity.goThis(context)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: MainFragmentTitleEntity) {
        holder.setText(R.id.tv_item_title, item.name)
            .setImageResource(R.id.iv_item_title, item.icon)
    }
}
