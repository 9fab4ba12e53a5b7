/*
 * Builds a GetDocByBarcodeUseCase from the documents repository, settings manager and
 * OnDocScanUseCase found in the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.GetDocByBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.OnDocScanUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GetDocByBarcodeUseCaseFactory: (Scope, ParametersHolder) -> GetDocByBarcodeUseCase
{
	override fun invoke(scope: Scope, params: ParametersHolder): GetDocByBarcodeUseCase
	{
		// OnDocScanUseCase is another use case, so it must itself be resolvable in this scope
		// before this one can be created.
		return GetDocByBarcodeUseCase(
			docsRepository = scope.get<DocsRepository>(),
			onDocScanUseCase = scope.get<OnDocScanUseCase>(),
			settingsManager = scope.get<SettingsManager>()
		)
	}
}
