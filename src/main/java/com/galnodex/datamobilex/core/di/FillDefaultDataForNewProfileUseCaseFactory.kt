/*
 * Constructs FillDefaultDataForNewProfileUseCase from three scope-resolved dependencies: the
 * settings manager, the demo data repository and the barcode templates repository.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.BarcodeTemplatesRepository
import com.galnodex.datamobilex.data.db.DemoDataRepository
import com.galnodex.datamobilex.domain.interactors.data.FillDefaultDataForNewProfileUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FillDefaultDataForNewProfileUseCaseFactory :
    Function2<Scope, ParametersHolder, FillDefaultDataForNewProfileUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): FillDefaultDataForNewProfileUseCase =
        FillDefaultDataForNewProfileUseCase(
            scope.get<SettingsManager>(),
            scope.get<DemoDataRepository>(),
            scope.get<BarcodeTemplatesRepository>(),
        )
}
