/*
 * Builds a MigrateCheckKiMarkingSettingsUseCase on top of AppDatabaseSource, rather than a
 * repository, resolved from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.domain.interactors.crpt.MigrateCheckKiMarkingSettingsUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MigrateCheckKiMarkingSettingsUseCaseFactory :
    Function2<Scope, ParametersHolder, MigrateCheckKiMarkingSettingsUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): MigrateCheckKiMarkingSettingsUseCase {
        // Koin throws if no AppDatabaseSource definition is visible from this scope.
        return MigrateCheckKiMarkingSettingsUseCase(
            scope.get<AppDatabaseSource>(),
        )
    }

}
