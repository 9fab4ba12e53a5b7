/*
 * Supplies Koin with a factory function for DisableDemoDataLicenseUseCase. It hands the use case
 * the table-clearing use case, the demo-data and barcode-template repositories, settings and
 * resources, all looked up from the scope passed to invoke.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.BarcodeTemplatesRepository
import com.galnodex.datamobilex.data.db.DemoDataRepository
import com.galnodex.datamobilex.domain.interactors.data.demo.DisableDemoDataLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.db.ClearDbTablesUseCase

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DisableDemoDataLicenseUseCaseFactory :
    Function2<Scope, ParametersHolder, DisableDemoDataLicenseUseCase>,
    Lambda<DisableDemoDataLicenseUseCase>(2) {
    /**
     * The arguments are resolved left to right, in the order the constructor expects. If any type
     * has no Koin definition, get throws, the later lookups do not run and no use case is built.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): DisableDemoDataLicenseUseCase =
        DisableDemoDataLicenseUseCase(
            scope.get<ClearDbTablesUseCase>(ClearDbTablesUseCase::class, null, null),
            scope.get<DemoDataRepository>(DemoDataRepository::class, null, null),
            scope.get<BarcodeTemplatesRepository>(BarcodeTemplatesRepository::class, null, null),
            scope.get<SettingsManager>(SettingsManager::class, null, null),
            scope.get<ResourcesProvider>(ResourcesProvider::class, null, null),
        )
}
