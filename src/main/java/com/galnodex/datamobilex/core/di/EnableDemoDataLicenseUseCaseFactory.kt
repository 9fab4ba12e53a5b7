/*
 * Supplies Koin with a factory function for EnableDemoDataLicenseUseCase. It gives the use case
 * the demo-data fill use case, the table-clearing use case, settings and resources, all taken from
 * the calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.data.demo.EnableDemoDataLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.data.demo.FillDataForDemoLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.db.ClearDbTablesUseCase

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EnableDemoDataLicenseUseCaseFactory :
    Function2<Scope, ParametersHolder, EnableDemoDataLicenseUseCase>,
    Lambda<EnableDemoDataLicenseUseCase>(2) {
    /**
     * The parameters holder is ignored. Each lookup passes a null qualifier and null parameters,
     * so only the unqualified definition of each type is used.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): EnableDemoDataLicenseUseCase =
        EnableDemoDataLicenseUseCase(
            scope.get<FillDataForDemoLicenseUseCase>(FillDataForDemoLicenseUseCase::class, null, null),
            scope.get<ClearDbTablesUseCase>(ClearDbTablesUseCase::class, null, null),
            scope.get<SettingsManager>(SettingsManager::class, null, null),
            scope.get<ResourcesProvider>(ResourcesProvider::class, null, null),
        )
}
