/*
 * Builds GetPreparedDataForSnLogicUseCase for Koin from GetSnTypesByArtIdUseCase,
 * ParseGs1AiiPartsFromBarcodeUseCase and SettingsManager. Each is resolved by explicit type from
 * the scope and then passed by name.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.doc.sn.ParseGs1AiiPartsFromBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetPreparedDataForSnLogicUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetSnTypesByArtIdUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetPreparedDataForSnLogicUseCaseFactory :
    Function2<Scope, ParametersHolder, GetPreparedDataForSnLogicUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): GetPreparedDataForSnLogicUseCase {
        // If any of these three types lacks a Koin definition, the lookup throws and no use case
        // is created. The parameters holder is not read.
        val getSnTypesByArtIdUseCase = scope.get<GetSnTypesByArtIdUseCase>()
        val parseGs1AiiPartsFromBarcodeUseCase = scope.get<ParseGs1AiiPartsFromBarcodeUseCase>()
        val settingsManager = scope.get<SettingsManager>()
        return GetPreparedDataForSnLogicUseCase(
            getSnTypesByArtIdUseCase = getSnTypesByArtIdUseCase,
            parseGs1AiiPartsFromBarcodeUseCase = parseGs1AiiPartsFromBarcodeUseCase,
            settingsManager = settingsManager
        )
    }
}
