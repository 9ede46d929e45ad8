/*
 * Builds a TaskVm for Koin by resolving TaskReponsitory from the scope; the object holds no state,
 * so one instance serves every call.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.model.TaskReponsitory
import com.lantavan.jingyangmicrocomputer.ui.task.TaskVm
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TaskVmDefinition : Function2<Scope, DefinitionParameters, TaskVm> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): TaskVm = TaskVm(scope.get<TaskReponsitory>())
}
