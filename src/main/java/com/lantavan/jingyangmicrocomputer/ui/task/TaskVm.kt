/*
 * Holds a TaskReponsitory for the task screen; withDrawalsInfo calls launchOnUI with an empty
 * block.
 */
package com.lantavan.jingyangmicrocomputer.ui.task

import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.model.TaskReponsitory

class TaskVm ( val taskReponsitory:TaskReponsitory) :AppBaseViewModel() {

    fun withDrawalsInfo(){
        launchOnUI{
        }
    }



}
