/*
 * Supplies Koin with a DocInsertKitLogIfNotExistUseCase whose only dependency, a
 * DocKitLogsRepository, is taken from the requesting scope by type.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocKitLogsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocInsertKitLogIfNotExistUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocInsertKitLogIfNotExistFactory : Function2<Scope, ParametersHolder, DocInsertKitLogIfNotExistUseCase> {
    /**
     * Resolution throws if DocKitLogsRepository has no definition reachable from this scope.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocInsertKitLogIfNotExistUseCase =
        DocInsertKitLogIfNotExistUseCase(
            scope.get<DocKitLogsRepository>(),
        )
}
