/*
 * Builds a ClearDocUseCase for Koin by resolving eight unqualified dependencies from the given
 * scope and passing them positionally to its constructor.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.SelectiveCheckPackLogsRepository
import com.galnodex.datamobilex.domain.interactors.doc.kit.DeleteKitLogsByDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.ClearDocUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * As a Function2 of Scope and ParametersHolder, this object has the shape of a Koin definition
 * lambda and can be used where one is expected; it holds no state, so one instance serves every
 * call.
 */
internal object ClearDocUseCaseFactory :
    Function2<Scope, ParametersHolder, ClearDocUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): ClearDocUseCase {
        // Arguments evaluate left to right, so SettingsManager is resolved first and
        // DeleteKitLogsByDocUseCase last; a type with no binding makes Koin throw, and no use case
        // is built.
        return ClearDocUseCase(
            scope.get(clazz = SettingsManager::class, null, null),
            scope.get(clazz = RemoteExchangeProvider::class, null, null),
            scope.get(clazz = DocFormRowAttributesRepository::class, null, null),
            scope.get(clazz = DocFormHeaderAttributesRepository::class, null, null),
            scope.get(clazz = DocDetailsRepository::class, null, null),
            scope.get(clazz = DocsRepository::class, null, null),
            scope.get(clazz = SelectiveCheckPackLogsRepository::class, null, null),
            scope.get(clazz = DeleteKitLogsByDocUseCase::class, null, null)
        )
    }
}
