/*
 * Koin definition lambda that builds a LoadFormsFromFileUseCase from the local storage repository
 * and FormsRepository found in the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.FormsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.load.file.LoadFormsFromFileUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The arguments are positional, storage first. A missing definition for either type makes
 * scope.get throw.
 */
internal val LoadFormsFromFileUseCaseFactory = { scope: Scope, _: ParametersHolder ->
    LoadFormsFromFileUseCase(
        scope.get<LocalStorageRepository>(),
        scope.get<FormsRepository>(),
    )
}
