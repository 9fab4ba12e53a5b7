/*
 * Builds a ParseSnFromGs1TagsUseCase from settings, barcode templates and a FormatSnAsDateUseCase,
 * each resolved from the Koin scope that calls invoke; no definition parameters are read.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.doc.sn.FormatSnAsDateUseCase
import com.galnodex.datamobilex.domain.interactors.doc.sn.ParseSnFromGs1TagsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ParseSnFromGs1TagsUseCaseFactory : Function2<Scope, ParametersHolder, ParseSnFromGs1TagsUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): ParseSnFromGs1TagsUseCase {
        // FormatSnAsDateUseCase is itself resolved through Koin here, so it is created or reused
        // according to its own registration before this constructor runs.
        return ParseSnFromGs1TagsUseCase(
            scope.get<SettingsManager>(clazz = com.galnodex.datamobilex.core.manager.SettingsManager::class, qualifier = null, parameters = null),
            scope.get<BarcodeTemplatesManager>(clazz = com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager::class, qualifier = null, parameters = null),
            scope.get<FormatSnAsDateUseCase>(clazz = com.galnodex.datamobilex.domain.interactors.doc.sn.FormatSnAsDateUseCase::class, qualifier = null, parameters = null)
        )
    }
}
