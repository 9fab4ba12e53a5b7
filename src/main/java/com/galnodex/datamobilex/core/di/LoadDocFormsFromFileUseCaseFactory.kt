/*
 * Builds a LoadDocFormsFromFileUseCase for Koin from the local storage repository and
 * DocFormsRepository resolved in the scope. The ParametersHolder is unused.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.load.file.LoadDocFormsFromFileUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Storage comes first and the target repository second. Changing the constructor's parameter order
 * requires changing this call too.
 */
internal val LoadDocFormsFromFileUseCaseFactory = { scope: Scope, _: ParametersHolder ->
    LoadDocFormsFromFileUseCase(
        scope.get<LocalStorageRepository>(),
        scope.get<DocFormsRepository>(),
    )
}
