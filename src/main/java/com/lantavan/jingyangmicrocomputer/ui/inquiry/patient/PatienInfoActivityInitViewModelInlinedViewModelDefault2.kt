/*
 * Wraps a Koin view-model lookup as a zero-argument function: each invoke hands the stored
 * qualifier, optional state and parameter suppliers and the owner supplier to the activity's
 * getViewModel for PatienInfoVm.
 */
package com.lantavan.jingyangmicrocomputer.ui.inquiry.patient

import android.os.Bundle
import androidx.activity.ComponentActivity
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

// Resolves the PatienInfoVm instance for the activity through Koin.
class PatienInfoActivityInitViewModelInlinedViewModelDefault2(private val activity: ComponentActivity, private val qualifier: Qualifier?, private val state: Function0<Bundle>?, private val owner: Function0<ViewModelOwner>, private val parameters: Function0<DefinitionParameters>?) : Function0<PatienInfoVm> {
  
    override fun invoke(): PatienInfoVm {
        // Null qualifier, state or parameters are forwarded unchanged, and PatienInfoVm::class
        // fixes the requested type.
        return activity.getViewModel(qualifier, state, owner, PatienInfoVm::class, parameters)
    }    
}
