/*
 * Builds a LoadFormContentFromFileUseCase for Koin by resolving LocalStorageRepository and
 * FormContentsRepository from the scope and ignoring call-site parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.FormContentsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.load.file.LoadFormContentFromFileUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * A new use case is built on each invocation, with both dependencies looked up from the scope at
 * that moment.
 */
internal val LoadFormContentFromFileUseCaseFactory = { scope: Scope, _: ParametersHolder ->
    LoadFormContentFromFileUseCase(
        scope.get<LocalStorageRepository>(),
        scope.get<FormContentsRepository>(),
    )
}
