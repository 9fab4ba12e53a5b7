/*
 * Builds a DocDeleteAllQtyFromDocInTareUseCase from the Koin scope. It takes the same four
 * dependencies, in the same order, as the cell variant, and it also ignores the ParametersHolder.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.FillAttributesInLogIfNeedUseCase
import com.galnodex.datamobilex.domain.interactors.doc.tare.DocDeleteAllQtyFromDocInTareUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDeleteAllQtyFromDocInTareUseCaseFactory : Function2<Scope, ParametersHolder, DocDeleteAllQtyFromDocInTareUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): DocDeleteAllQtyFromDocInTareUseCase {
        // Arguments bind by position, so reordering these gets lines breaks compilation only when
        // the types differ. Each get resolves at call time and throws if no definition exists.
        return DocDeleteAllQtyFromDocInTareUseCase(
            scope.get<SettingsManager>(),
            scope.get<DocDetailsRepository>(),
            scope.get<RemoteExchangeProvider>(),
            scope.get<FillAttributesInLogIfNeedUseCase>()
        )
    }
}
