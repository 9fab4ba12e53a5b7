/*
 * Builds a DocDetailDeleteAllQtyArtUseCase from four dependencies resolved in the Koin scope:
 * settings, the remote exchange provider, the document details repository and
 * FillAttributesInLogIfNeedUseCase. The ParametersHolder is accepted to fit the definition shape
 * but is not read.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeleteAllQtyArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.FillAttributesInLogIfNeedUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetailDeleteAllQtyArtUseCaseFactory :
    Function2<Scope, ParametersHolder, DocDetailDeleteAllQtyArtUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ) = DocDetailDeleteAllQtyArtUseCase(
        settingsManager = scope.get<SettingsManager>(clazz = SettingsManager::class, qualifier = null, parameters = null),
        remoteExchangeProvider = scope.get<RemoteExchangeProvider>(clazz = RemoteExchangeProvider::class, qualifier = null, parameters = null),
        docDetailsRepository = scope.get<DocDetailsRepository>(clazz = DocDetailsRepository::class, qualifier = null, parameters = null),
        fillAttributesInLogIfNeedUseCase = scope.get<FillAttributesInLogIfNeedUseCase>(clazz = FillAttributesInLogIfNeedUseCase::class, qualifier = null, parameters = null),
    )
}
