/*
 * Builds CheckPrintTemplatesUseCase for Koin from the application context, the SettingsManager and
 * the LocalStorageRepository, each resolved from the given scope.
 */
package com.galnodex.datamobilex.core.di

import android.content.Context
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.printTemplate.CheckPrintTemplatesUseCase
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckPrintTemplatesUseCaseFactory :
    Function2<Scope, ParametersHolder, CheckPrintTemplatesUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): CheckPrintTemplatesUseCase =
        CheckPrintTemplatesUseCase(
            scope.androidApplication() as Context,
            scope.get<SettingsManager>(),
            scope.get<LocalStorageRepository>(),
        )
}
