package com.lantavan.jingyangmicrocomputer.ui.inquiry.patient

import androidx.activity.ComponentActivity
import org.koin.androidx.viewmodel.ViewModelOwner

// Uses the activity as both the view-model store owner and the saved-state registry owner.
class PatienInfoActivityInitViewModelInlinedViewModelDefault1(private val activity: ComponentActivity) : Function0<ViewModelOwner> {
  
    /**
     * Called each time the owner is needed, so it must run while the activity is still the live
     * one.
     */
    override fun invoke(): ViewModelOwner {
        return ViewModelOwner.from(activity, activity)
    }    
}
