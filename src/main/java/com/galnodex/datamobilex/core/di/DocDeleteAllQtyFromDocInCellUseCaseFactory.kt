/*
 * Builds a DocDeleteAllQtyFromDocInCellUseCase by resolving four dependencies from the Koin scope
 * and passing them to the constructor by position. The ParametersHolder is ignored, so every call
 * depends only on what the scope can supply.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocDeleteAllQtyFromDocInCellUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.FillAttributesInLogIfNeedUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDeleteAllQtyFromDocInCellUseCaseFactory : Function2<Scope, ParametersHolder, DocDeleteAllQtyFromDocInCellUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): DocDeleteAllQtyFromDocInCellUseCase {
        // Arguments bind by position, so this order must match the constructor's parameters. Koin
        // throws here if any of the four types has no definition.
        return DocDeleteAllQtyFromDocInCellUseCase(
            scope.get<SettingsManager>(),
            scope.get<DocDetailsRepository>(),
            scope.get<RemoteExchangeProvider>(),
            scope.get<FillAttributesInLogIfNeedUseCase>()
        )
    }
}
