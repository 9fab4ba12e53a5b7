/*
 * Supplies Koin with a TemplatesBarcodeScanUseCase wired to the barcode templates manager and
 * settings manager from the resolving scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.template.TemplatesBarcodeScanUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object TemplatesBarcodeScanUseCaseFactory: (Scope, ParametersHolder) -> TemplatesBarcodeScanUseCase
{
	override fun invoke(scope: Scope, params: ParametersHolder): TemplatesBarcodeScanUseCase
	{
		// Only these two managers are resolved, and no repository is passed in here.
		return TemplatesBarcodeScanUseCase(
			barcodeTemplatesManager = scope.get<BarcodeTemplatesManager>(),
			settingsManager = scope.get<SettingsManager>(),
		)
	}
}
