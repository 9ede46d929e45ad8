/*
 * Pager adapter with a page count fixed at construction; subclasses create the pages.
 */
package com.lantavan.jingyangmicrocomputer.base

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

abstract class MBaseViewpage2Adapter(
    activity: AppCompatActivity,val size:Int
):FragmentStateAdapter(activity) {
    override fun getItemCount(): Int {
        return  size
    }

}
