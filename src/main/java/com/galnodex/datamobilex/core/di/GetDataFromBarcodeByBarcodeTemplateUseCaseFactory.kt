/*
 * Assembles a GetDataFromBarcodeByBarcodeTemplateUseCase from a BarcodeTemplatesManager and a
 * SettingsManager, both taken from the Koin scope that requests the use case.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.barcode.GetDataFromBarcodeByBarcodeTemplateUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDataFromBarcodeByBarcodeTemplateUseCaseFactory :
    Function2<Scope, ParametersHolder, GetDataFromBarcodeByBarcodeTemplateUseCase> {
    /**
     * BarcodeTemplatesManager is resolved first and SettingsManager second, in the order of the
     * named arguments. If either lacks a definition, the use case is never constructed.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): GetDataFromBarcodeByBarcodeTemplateUseCase = GetDataFromBarcodeByBarcodeTemplateUseCase(
        barcodeTemplatesManager = scope.get(
            clazz = BarcodeTemplatesManager::class,
            qualifier = null,
            parameters = null
        ),
        settingsManager = scope.get(
            clazz = SettingsManager::class,
            qualifier = null,
            parameters = null
        )
    )
}
