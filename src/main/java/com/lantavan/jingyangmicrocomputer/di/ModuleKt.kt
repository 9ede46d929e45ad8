package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.api.AppRetrofit
import com.lantavan.jingyangmicrocomputer.api.AppService
import com.lantavan.jingyangmicrocomputer.model.ActivitiesReponsitory
import com.lantavan.jingyangmicrocomputer.model.AddressReponsitory
import com.lantavan.jingyangmicrocomputer.model.AdvistoryReponsitory
import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.CartRepository
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.DoctorSearchReponsitory
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.model.HealthTestReponsitory
import com.lantavan.jingyangmicrocomputer.model.InformationReponsitory
import com.lantavan.jingyangmicrocomputer.model.InformationSearchReponsitory
import com.lantavan.jingyangmicrocomputer.model.PatientReponsitory
import com.lantavan.jingyangmicrocomputer.model.ScoreReponsitory
import com.lantavan.jingyangmicrocomputer.model.TaskReponsitory
import com.lantavan.jingyangmicrocomputer.model.TranslationChatReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.model.VideoReponsitory
import com.lantavan.jingyangmicrocomputer.model.VideoSearchReponsitory
import com.lantavan.jingyangmicrocomputer.model.XlReponsitory
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InternetHopitalReponsitory
import org.koin.dsl.module

/**
 * Each single is created by Koin on first request and then shared. Declaration order doesn't
 * matter, because each get() is resolved only when its instance is built.
 */
val myModule = module {
    // Declared with the AppService type so that every get() below resolves to this binding.
    // AppRetrofit.service is read only when it is first requested.
    single<AppService> { AppRetrofit.service }
    single { UserRepository(get()) }
    single { GoodsRepository(get()) }
    single { DoctorSearchReponsitory(get()) }
    single { InformationReponsitory(get()) }
    // Built with no constructor arguments, unlike the other repositories.
    single { InformationSearchReponsitory() }
    single { PatientReponsitory(get()) }
    single { VideoReponsitory(get()) }
    single { TaskReponsitory(get()) }
    single { ScoreReponsitory(get()) }
    single { HealthTestReponsitory(get()) }
    single { TranslationChatReponsitory(get()) }
    single { VideoSearchReponsitory(get()) }
    single { InternetHopitalReponsitory(get()) }
    single { XlReponsitory(get()) }
    single { DoctorReponsitory(get()) }
    single { AppConfigReponsitory(get()) }
    single { CartRepository(get()) }
    single { AddressReponsitory(get()) }
    single { ActivitiesReponsitory(get()) }
    single { AdvistoryReponsitory(get()) }
}

val vmModule = module {
}
