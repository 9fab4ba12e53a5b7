/*
 * Supplies Koin with DeleteKitLogsByDocUseCase instances, each built around the
 * DocKitLogsRepository found in the requesting scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocKitLogsRepository
import com.galnodex.datamobilex.domain.interactors.doc.kit.DeleteKitLogsByDocUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeleteKitLogsByDocUseCaseFactory :
    Function2<Scope, ParametersHolder, DeleteKitLogsByDocUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeleteKitLogsByDocUseCase {
        // A null qualifier and null parameters select the default, unnamed repository definition,
        // and resolution throws if none is registered.
        return DeleteKitLogsByDocUseCase(scope.get(DocKitLogsRepository::class, null, null))
    }
}
