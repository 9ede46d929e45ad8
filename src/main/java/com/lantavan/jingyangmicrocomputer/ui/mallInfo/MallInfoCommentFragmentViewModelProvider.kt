/*
 * When invoked, resolves a MallInfoVM through Koin for the given fragment, passing on the
 * qualifier, state bundle, owner supplier and parameters it was built with.
 */
package com.lantavan.jingyangmicrocomputer.ui.mallInfo

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.scope.BundleDefinition
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MallInfoCommentFragmentViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val state: BundleDefinition?,
    private val owner: Function0<ViewModelOwner>,
    private val parameters: ParametersDefinition?
) : Function0<MallInfoVM> {
    override fun invoke() :MallInfoVM {
        // The instance Koin hands back is bound to the store the owner supplier returns, such as
        // the fragment store from MallInfoCommentFragmentOwner.
        return fragment.getViewModel(qualifier, state, owner, MallInfoVM::class, parameters)
    }
}
