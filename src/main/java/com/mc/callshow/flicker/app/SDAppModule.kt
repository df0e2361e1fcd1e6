/*
 * Declares Koin definitions for view models and repositories; Koin fills each get() from a
 * registered definition whose type matches that constructor parameter.
 */
package com.mc.callshow.flicker.app

import repository.FeedbackRepository
import repository.MainRepository
import repository.RemoteDataSource
import com.mc.callshow.flicker.vm.FeedbackViewModel
import com.mc.callshow.flicker.vm.MainViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {
    // 反馈页面vm
    viewModel { FeedbackViewModel(get()) }
    // main
    viewModel { MainViewModel(get()) }
}

val repositoryModule = module {
    // single keeps one shared instance for the whole Koin context, created on first request.
    single {
        RemoteDataSource()
    }

    single { FeedbackRepository(get()) }
    single { MainRepository(get()) }
}

/**
 * Loaded as one list so definitions in either module can satisfy get() calls in the other.
 */
val appModule = listOf(viewModelModule, repositoryModule)
