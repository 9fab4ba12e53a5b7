/*
 * Builds a GetTaskQtyByDocDetailUseCase around the DocDetailsRepository from a Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.detail.GetTaskQtyByDocDetailUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * [GetTaskQtyByDocDetailUseCase] для документов.
 */
internal object GetTaskQtyByDocDetailUseCaseFactory :
    Function2<Scope, ParametersHolder, GetTaskQtyByDocDetailUseCase?> {
    /**
     * The repository is looked up without a qualifier or parameters, so the scope's default
     * DocDetailsRepository is used. GetDocLogsUseCaseFactory resolves the same type.
     */
    override operator fun invoke(
        scope: Scope,
        definitionParameters: ParametersHolder
    ): GetTaskQtyByDocDetailUseCase {
        return GetTaskQtyByDocDetailUseCase(
            scope.get(
                clazz = DocDetailsRepository::class,
                qualifier = null,
                parameters = null
            )
        )
    }
}
