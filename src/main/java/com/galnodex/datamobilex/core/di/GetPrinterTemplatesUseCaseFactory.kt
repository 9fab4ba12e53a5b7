/*
 * Creates GetPrinterTemplatesUseCase for the Koin graph by combining PrinterTemplatesRepository
 * with SettingsManager, both fetched from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.PrinterTemplatesRepository
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetPrinterTemplatesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Инициализатор GetPrinterTemplatesUseCase
 * 
 * Dependencies:
 * 1. PrinterTemplatesRepository
 * 2. SettingsManager
 */
object GetPrinterTemplatesUseCaseFactory: Function2<Scope, ParametersHolder, GetPrinterTemplatesUseCase> {
   override fun invoke(scope: Scope, parameters: ParametersHolder): GetPrinterTemplatesUseCase {
      // Arguments are named, so the two scope.get calls run in source order. Each must resolve, or
      // Koin throws before construction, and parameters is ignored.
      return GetPrinterTemplatesUseCase(
         printerTemplatesRepository = scope.get<PrinterTemplatesRepository>(),
         settingsManager = scope.get<SettingsManager>()
      )
   }
}
