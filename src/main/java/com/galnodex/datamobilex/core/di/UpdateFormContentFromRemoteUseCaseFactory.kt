/*
 * Builds an UpdateFormContentFromRemoteUseCase for Koin from four scope-resolved dependencies: the
 * remote exchange provider, settings, the form-contents repository and a
 * SaveFormContentsFromRemoteUseCase. Parameters passed at resolution are ignored.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.FormContentsRepository
import com.galnodex.datamobilex.domain.interactors.doc.docForms.SaveFormContentsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.UpdateFormContentFromRemoteUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateFormContentFromRemoteUseCaseFactory : Function2<Scope, ParametersHolder, UpdateFormContentFromRemoteUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): UpdateFormContentFromRemoteUseCase {
        // RemoteExchangeProvider comes before SettingsManager here, unlike in the delete
        // factories. Each order follows its own constructor, and because the two types differ,
        // swapping them would not compile.
        return UpdateFormContentFromRemoteUseCase(
            scope.get<RemoteExchangeProvider>(),
            scope.get<SettingsManager>(),
            scope.get<FormContentsRepository>(),
            scope.get<SaveFormContentsFromRemoteUseCase>()
        )
    }
}
