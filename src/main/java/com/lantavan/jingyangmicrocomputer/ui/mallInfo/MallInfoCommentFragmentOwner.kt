/*
 * Wraps a fragment as a Koin ViewModelOwner supplier, passing it as both the ViewModel store and
 * the saved-state source.
 */
package com.lantavan.jingyangmicrocomputer.ui.mallInfo

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

class MallInfoCommentFragmentOwner(private val fragment: Fragment) : Function0<ViewModelOwner> {
    override fun invoke(): ViewModelOwner {
        val from = ViewModelOwner.from(fragment, fragment)
        return from
    }
}
