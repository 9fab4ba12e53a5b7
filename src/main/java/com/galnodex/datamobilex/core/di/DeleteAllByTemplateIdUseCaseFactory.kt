package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.DeleteAllByTemplateIdUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика для DeleteAllByTemplateIdUseCase.
 * На вход ожидает ArtsRepository, DocDetailsRepository, DocsRepository.
 */
val DeleteAllByTemplateIdUseCaseFactory =
    { scope: Scope, _: ParametersHolder ->
        DeleteAllByTemplateIdUseCase(
            scope.get<ArtsRepository>(),
            scope.get<DocDetailsRepository>(),
            scope.get<DocsRepository>()
        )
    }
