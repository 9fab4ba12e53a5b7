/*
 * Assembles a CreateNewDocUseCase from eleven dependencies resolved in one Koin scope: the remote
 * exchange, settings, licensing and logging services, six document and template repositories, and
 * SetDocLocalUseCase.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.DocLabelsRepository
import com.galnodex.datamobilex.data.db.DocViewsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.domain.interactors.template.CreateNewDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocLocalUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CreateNewDocUseCaseFactory: (Scope, ParametersHolder) -> CreateNewDocUseCase
{
	// Koin calls this with the scope doing the resolving, and the use case it returns receives
	// whatever instance that scope hands out for each type.
	override fun invoke(scope: Scope, params: ParametersHolder): CreateNewDocUseCase
	{
		return CreateNewDocUseCase(
			remoteExchangeProvider = scope.get<RemoteExchangeProvider>(),
			settingsManager = scope.get<SettingsManager>(),
			docsRepository = scope.get<DocsRepository>(),
			licenseProvider = scope.get<LicenseProvider>(),
			docFormsRepository = scope.get<DocFormsRepository>(),
			docFormHeaderAttributesRepository = scope.get<DocFormHeaderAttributesRepository>(),
			templatesRepository = scope.get<TemplatesRepository>(),
			docViewsRepository = scope.get<DocViewsRepository>(),
			docLabelsRepository = scope.get<DocLabelsRepository>(),
			setDocLocalUseCase = scope.get<SetDocLocalUseCase>(),
			logger = scope.get<Logger>()
		)
	}
}
