/*
 * Supplies a Koin ViewModelOwner that uses the activity as both store owner and saved-state
 * registry owner.
 */
package com.lantavan.jingyangmicrocomputer.ui.pay

import androidx.activity.ComponentActivity

import org.koin.androidx.viewmodel.ViewModelOwner

class ViewModelOwnerFactory(private val activity: ComponentActivity) :
    () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner {
        return ViewModelOwner.from(activity, activity)
    }
}
