/*
 * Function object that, when invoked, fetches PayVm through Koin's getViewModel for the given
 * activity. It passes along the qualifier, the saved-state and parameter suppliers, and the owner
 * supplier unchanged. The owner supplier can be a ViewModelOwnerFactory.
 */
package com.lantavan.jingyangmicrocomputer.ui.pay

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel

import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class PayVmFactory(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val state: (() -> Bundle)?,
    private val owner: () -> ViewModelOwner,
    private val parameters: (() -> DefinitionParameters)?
) :
    () -> ViewModel {
    override fun invoke(): ViewModel {
        return activity.getViewModel(qualifier, state, owner, PayVm::class, parameters)
    }
}
