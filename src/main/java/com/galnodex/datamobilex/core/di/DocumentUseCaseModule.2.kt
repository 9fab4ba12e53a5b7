package com.galnodex.datamobilex.core.di

import org.koin.core.module.Module
import org.koin.dsl.module

object DocumentUseCaseModule {
    /**
     * Built once, when this object is first accessed. All definitions are added by
     * documentUseCaseDefinitions through the module DSL receiver.
     */
    val documentUseCaseModule: Module = module {
        documentUseCaseDefinitions(this)
    }
}
