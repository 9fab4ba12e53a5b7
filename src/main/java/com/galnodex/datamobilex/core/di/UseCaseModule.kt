package com.galnodex.datamobilex.core.di

import org.koin.core.module.Module
import org.koin.dsl.module

object UseCaseModule {
    /**
     * Модуль, содержащий зависимости для UseCase слоя.
     */
    val useCaseModule: Module = module {
        // Each factory builds a fresh instance on every lookup. Dependencies are resolved only at
        // that moment, so the order of these registrations does not matter.
        factory(definition = DocEgaisEnterDmUseCaseFactory)
        factory(definition = GetEgaisArtOnBarcodeUseCaseFactory)

        // License
        factory(definition = GetCloudLicenseUseCaseFactory)
        factory(definition = InitCloudLicenseUseCaseFactory)
        factory(definition = CloudUserAccountDeleterFactory)
        factory(definition = InitLicenseFromFileUseCaseFactory)
        factory(definition = CheckAppLicenseAccessUseCaseFactory)
        factory(definition = CheckAppAccessUseCaseFactory)
        factory(definition = CheckAppLicenseAccessForOperationUseCaseFactory)
        factory(definition = IsCanCheckCloudLicenseByLastTimestampUseCaseFactory)
        factory(definition = CheckLicenseStateUseCaseFactory)
    }
}
