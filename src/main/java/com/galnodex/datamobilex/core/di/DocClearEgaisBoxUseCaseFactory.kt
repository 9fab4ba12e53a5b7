package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocClearEgaisBoxUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.FillAttributesInLogIfNeedUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика для DocClearEgaisBoxUseCase.
 */
internal val DocClearEgaisBoxUseCaseFactory: Function2<Scope, ParametersHolder, DocClearEgaisBoxUseCase> = { scope, _ ->
    DocClearEgaisBoxUseCase(
        scope.get<DocDetailsRepository>(),
        scope.get<SettingsManager>(),
        scope.get<RemoteExchangeProvider>(),
        scope.get<FillAttributesInLogIfNeedUseCase>()
    )
}
