/*
 * Builds a LoadBarcodesFromFileUseCase from a Koin scope, handing it a local storage repository, a
 * barcodes repository and a license provider in that order.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.load.file.LoadBarcodesFromFileUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadBarcodesFromFileUseCaseFactory :
    Function2<Scope, ParametersHolder, LoadBarcodesFromFileUseCase> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder
        ) = LoadBarcodesFromFileUseCase(
            scope.get<LocalStorageRepository>(),
            scope.get<BarcodesRepository>(),
            scope.get<LicenseProvider>()
        )
}
