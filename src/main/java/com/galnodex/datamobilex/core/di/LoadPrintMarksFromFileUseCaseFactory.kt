/*
 * Builds a LoadPrintMarksFromFileUseCase by resolving local storage and a PrintKizsRepository from
 * a Koin scope. Unlike the arts and barcodes loader factories, it passes no license provider or
 * settings manager.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.PrintKizsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.load.file.LoadPrintMarksFromFileUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadPrintMarksFromFileUseCaseFactory :
    Function2<Scope, ParametersHolder, LoadPrintMarksFromFileUseCase> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder
        ) = LoadPrintMarksFromFileUseCase(
            scope.get<LocalStorageRepository>(),
            scope.get<PrintKizsRepository>()
        )
}
