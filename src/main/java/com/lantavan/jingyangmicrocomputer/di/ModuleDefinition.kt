package com.lantavan.jingyangmicrocomputer.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * A Koin definition as an object: vmModule registers each one with viewModel(definition = ...).
 */
interface ModuleDefinition<T> : Function2<Scope, DefinitionParameters, T>
