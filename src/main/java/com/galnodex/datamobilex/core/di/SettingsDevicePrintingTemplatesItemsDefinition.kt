/*
 * Supplies SettingsDevicePrintingTemplatesItems to Koin. Besides the resources provider and
 * settings manager that the other settings definitions use, invoke also resolves the printer
 * templates repository and the use case for getting printer templates. It passes all four from the
 * same scope in one constructor call.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.PrinterTemplatesRepository
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetPrinterTemplatesUseCase
import com.galnodex.datamobilex.repositories.settings.ref.device.printing.SettingsDevicePrintingTemplatesItems


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsDevicePrintingTemplatesItemsDefinition :
    Function2<Scope, ParametersHolder, SettingsDevicePrintingTemplatesItems> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): SettingsDevicePrintingTemplatesItems {
        // The four gets run in argument order, and any one that cannot be resolved aborts
        // construction with a Koin error. Keep this order in step with the constructor's
        // parameters.
        return SettingsDevicePrintingTemplatesItems(
            scope.get<ResourcesProvider>(),
            scope.get<SettingsManager>(),
            scope.get<PrinterTemplatesRepository>(),
            scope.get<GetPrinterTemplatesUseCase>(),
        )
    }
}
