/*
 * Builds a GetTaskQtyByDocDetailsAfterReplaceTaskUseCase and gives it the DocDetailsRepository
 * resolved from a Koin scope. The returned instance is never null, even though the declared
 * function type permits null.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.detail.GetTaskQtyByDocDetailsAfterReplaceTaskUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * [GetTaskQtyByDocDetailsAfterReplaceTaskUseCase] для документов.
 */
internal object GetTaskQtyByDocDetailsAfterReplaceTaskUseCaseFactory :
    Function2<Scope, ParametersHolder, GetTaskQtyByDocDetailsAfterReplaceTaskUseCase?> {
    /**
     * Same dependency shape as GetTaskQtyByDocDetailUseCaseFactory: a single
     * DocDetailsRepository lookup.
     */
    override operator fun invoke(
        scope: Scope,
        definitionParameters: ParametersHolder
    ): GetTaskQtyByDocDetailsAfterReplaceTaskUseCase {
        // The lookup is by class with no qualifier, so Koin throws here if the scope has no
        // DocDetailsRepository definition.
        return GetTaskQtyByDocDetailsAfterReplaceTaskUseCase(
            scope.get(clazz = DocDetailsRepository::class, qualifier = null, parameters = null)
        )
    }
}
