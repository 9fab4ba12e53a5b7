/*
 * Builds a LoadTemplatesFromFileUseCase for Koin from storage plus two repositories, one for
 * templates and one for template roles, all resolved from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.TemplateRolesRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.load.file.LoadTemplatesFromFileUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * TemplatesRepository and TemplateRolesRepository are distinct types, so swapping them here would
 * not compile. Keep them aligned with the constructor all the same.
 */
internal val LoadTemplatesFromFileUseCaseFactory = { scope: Scope, _: ParametersHolder ->
    LoadTemplatesFromFileUseCase(
        scope.get<LocalStorageRepository>(),
        scope.get<TemplatesRepository>(),
        scope.get<TemplateRolesRepository>()
    )
}
