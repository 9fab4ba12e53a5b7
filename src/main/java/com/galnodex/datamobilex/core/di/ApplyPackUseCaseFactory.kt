/*
 * Builds an ApplyPackUseCase for Koin by resolving its six collaborators from the calling scope
 * and passing them to its constructor in order. The object can be used wherever Koin expects a
 * definition, because Function2<Scope, ParametersHolder, T> is the same type as
 * Scope.(ParametersHolder) -> T.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.PacksRepository
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.FillAttributesInLogIfNeedUseCase
import com.galnodex.datamobilex.domain.interactors.doc.pack.ApplyPackUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ApplyPackUseCaseFactory :
    Function2<Scope, ParametersHolder, ApplyPackUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ApplyPackUseCase {
        // If any of these six types has no definition in the scope, get throws and no use case is
        // returned.
        return ApplyPackUseCase(
            scope.get<SettingsManager>(),
            scope.get<MarkingLocator>(),
            scope.get<PacksRepository>(),
            scope.get<DocDetailsRepository>(),
            scope.get<RemoteExchangeProvider>(),
            scope.get<FillAttributesInLogIfNeedUseCase>()
        )
    }
}
