/*
 * Koin module registering the Room database, built from the Application, and its DAO as
 * singletons.
 */
@file:JvmName("DBModuleKt")

package com.lantavan.jingyangmicrocomputer.di

import org.koin.dsl.module

val dbModule = module {
    single {
        DBModule.getAppDataBase(get())
    }

    single {
        DBModule.getTranslatationAudioDao(get())
    }
}
