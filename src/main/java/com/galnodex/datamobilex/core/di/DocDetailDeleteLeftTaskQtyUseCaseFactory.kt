/*
 * Creates a DocDetailDeleteLeftTaskQtyUseCase from the scope's DocDetailsRepository and
 * DocInsertTaskUseCase, each looked up by class with no qualifier or parameters; the passed
 * ParametersHolder is unused.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocInsertTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeleteLeftTaskQtyUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetailDeleteLeftTaskQtyUseCaseFactory :
    Function2<Scope, ParametersHolder, DocDetailDeleteLeftTaskQtyUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ) = DocDetailDeleteLeftTaskQtyUseCase(
        docDetailsRepository = scope.get<DocDetailsRepository>(DocDetailsRepository::class, null, null),
        docInsertTaskUseCase = scope.get<DocInsertTaskUseCase>(DocInsertTaskUseCase::class, null, null)
    )
}
