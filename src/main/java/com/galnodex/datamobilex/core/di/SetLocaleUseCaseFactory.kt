/*
 * Creates SetLocaleUseCase for Koin.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.sp.dao.LanguageSettingsSpDao
import com.galnodex.datamobilex.domain.interactors.SetLocaleUseCase
import com.galnodex.datamobilex.repositories.settings.LanguageSettingsRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SetLocaleUseCaseFactory :
    Function2<Scope, ParametersHolder, SetLocaleUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder) =
        SetLocaleUseCase(
            languageSettingsRepository = LanguageSettingsRepository(
                dao = LanguageSettingsSpDao(context = scope.get())
            )
        )
}
