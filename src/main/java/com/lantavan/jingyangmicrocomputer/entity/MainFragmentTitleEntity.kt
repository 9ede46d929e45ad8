/*
 * Holds an integer icon, a name and an AppConstant.ActivityActions value.
 */
package com.lantavan.jingyangmicrocomputer.entity

import com.lantavan.jingyangmicrocomputer.constant.AppConstant

data class MainFragmentTitleEntity(val icon: Int,val name: String,val action : AppConstant.ActivityActions)
