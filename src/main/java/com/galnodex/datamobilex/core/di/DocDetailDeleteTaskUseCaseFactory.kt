/*
 * Creates a DocDetailDeleteTaskUseCase with two dependencies, DocDetailsRepository and
 * DocInsertTaskUseCase, resolved positionally from the Koin scope; parameters are ignored.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocInsertTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeleteTaskUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetailDeleteTaskUseCaseFactory :
    Function2<Scope, ParametersHolder, DocDetailDeleteTaskUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ) = DocDetailDeleteTaskUseCase(
        docDetailsRepository = scope.get<DocDetailsRepository>(DocDetailsRepository::class, null, null),
        docInsertTaskUseCase = scope.get<DocInsertTaskUseCase>(DocInsertTaskUseCase::class, null, null)
    )
}
