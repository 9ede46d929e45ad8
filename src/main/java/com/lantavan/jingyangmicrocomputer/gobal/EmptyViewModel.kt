/*
 * A view model with no state or methods of its own beyond BaseViewModel.
 */
package com.lantavan.jingyangmicrocomputer.gobal

import com.mc.androidcore.base.BaseViewModel

class EmptyViewModel : BaseViewModel() {
}
