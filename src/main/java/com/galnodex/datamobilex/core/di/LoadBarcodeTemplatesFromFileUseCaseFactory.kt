/*
 * Builds a LoadBarcodeTemplatesFromFileUseCase for Koin from the local storage repository, the
 * barcode templates repository and BarcodeTemplatesManager, all resolved from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.data.db.BarcodeTemplatesRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.load.file.LoadBarcodeTemplatesFromFileUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each call of this lambda constructs a new use case. Whether Koin reuses that instance depends on
 * how the lambda is registered. The injected parameters are discarded.
 */
internal val LoadBarcodeTemplatesFromFileUseCaseFactory = { scope: Scope, _: ParametersHolder ->
    LoadBarcodeTemplatesFromFileUseCase(
        scope.get<LocalStorageRepository>(),
        scope.get<BarcodeTemplatesRepository>(),
        scope.get<BarcodeTemplatesManager>()
    )
}
