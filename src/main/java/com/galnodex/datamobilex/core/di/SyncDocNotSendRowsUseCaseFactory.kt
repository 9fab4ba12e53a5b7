package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.SyncDocNotSendRowsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.FillAttributesInLogIfNeedUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика для SyncDocNotSendRowsUseCase.
 */
internal val SyncDocNotSendRowsUseCaseFactory: Function2<Scope, ParametersHolder, SyncDocNotSendRowsUseCase> = { scope, _ ->
    SyncDocNotSendRowsUseCase(
        scope.get<SettingsManager>(),
        scope.get<RemoteExchangeProvider>(),
        scope.get<DocDetailsRepository>(),
        scope.get<MarkingLocator>(),
        scope.get<Logger>(),
        scope.get<FillAttributesInLogIfNeedUseCase>()
    )
}
