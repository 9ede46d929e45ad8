/*
 * Empty view model that InformationTabFragment obtains through Koin's viewModel delegate.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.informationTab

import com.mc.androidcore.base.BaseViewModel

class IViewModel : BaseViewModel(){

}
