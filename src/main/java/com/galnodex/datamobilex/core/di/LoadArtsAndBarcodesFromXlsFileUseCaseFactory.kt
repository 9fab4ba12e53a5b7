/*
 * Creates a LoadArtsAndBarcodesFromXlsFileUseCase from a Koin scope by pulling a local storage
 * repository and the arts and barcodes repositories. Its Function2 shape over Scope and
 * ParametersHolder matches a Koin definition lambda, so it can be registered directly.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.load.file.LoadArtsAndBarcodesFromXlsFileUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadArtsAndBarcodesFromXlsFileUseCaseFactory :
    Function2<Scope, ParametersHolder, LoadArtsAndBarcodesFromXlsFileUseCase> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder
        ) = LoadArtsAndBarcodesFromXlsFileUseCase(
            scope.get<LocalStorageRepository>(),
            scope.get<ArtsRepository>(),
            scope.get<BarcodesRepository>()
        )
}
