/*
 * Builds a GetFormContentsUseCase for Koin from a FormContentsRepository and an
 * UpdateFormContentFromRemoteUseCase taken from the scope. The second of these is resolved through
 * the scope, so this call also resolves all four of its dependencies.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.FormContentsRepository
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetFormContentsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.UpdateFormContentFromRemoteUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetFormContentsUseCaseFactory : Function2<Scope, ParametersHolder, GetFormContentsUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GetFormContentsUseCase {
        // Koin throws if any type in this chain has no definition. The ParametersHolder is not
        // used.
        return GetFormContentsUseCase(
            scope.get<FormContentsRepository>(),
            scope.get<UpdateFormContentFromRemoteUseCase>()
        )
    }
}
