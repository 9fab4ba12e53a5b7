package com.galnodex.datamobilex.core.di

import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.dsl.module

/**
 * Lets a Koin parameter holder be destructured into six values. Index 5 is zero-based, so it is
 * the sixth.
 */
inline operator fun <reified T> ParametersHolder.component6(): T = elementAt(5, T::class)

object ViewModelsModule {
    /**
     * Each entry forwards the Koin scope and the caller's parameters to a definition kept in its
     * own file. The view models of the splash, sign-in, main and load-data screens are registered
     * in their own modules.
     */
    val viewModelsModule: Module = module {
        ViewModelsModuleDefinitions(this)
    }
}
