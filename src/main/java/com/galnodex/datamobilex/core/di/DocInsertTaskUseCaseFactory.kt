/*
 * Creates DocInsertTaskUseCase for Koin, pulling the doc details, cells and row-attribute
 * repositories from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocInsertTaskUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocInsertTaskUseCaseFactory :
    Function2<Scope, ParametersHolder, DocInsertTaskUseCase> {
    /**
     * The parameters holder is accepted only to match Koin's definition signature.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DocInsertTaskUseCase = DocInsertTaskUseCase(
        docDetailsRepository = scope.get(),
        cellsRepository = scope.get(),
        docRowAttributesRepository = scope.get()
    )
}
