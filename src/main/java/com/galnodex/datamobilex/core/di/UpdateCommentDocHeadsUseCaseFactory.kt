/*
 * Builds an UpdateCommentDocHeadsUseCase for Koin from the remote exchange provider, the settings
 * manager and the documents repository, all resolved from the given scope. Parameters are ignored.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.docheads.UpdateCommentDocHeadsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateCommentDocHeadsUseCaseFactory :
    Function2<Scope, ParametersHolder, UpdateCommentDocHeadsUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): UpdateCommentDocHeadsUseCase {
        // Each invoke resolves the three dependencies again and returns a new use case. A missing
        // binding for any of them makes scope.get throw.
        return UpdateCommentDocHeadsUseCase(
            scope.get<RemoteExchangeProvider>(),
            scope.get<SettingsManager>(),
            scope.get<DocsRepository>(),
        )
    }
}
