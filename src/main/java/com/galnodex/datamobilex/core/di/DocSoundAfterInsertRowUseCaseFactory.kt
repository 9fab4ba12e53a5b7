/*
 * Builds DocSoundAfterInsertRowUseCase with the settings manager as its only dependency.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.doc.DocSoundAfterInsertRowUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocSoundAfterInsertRowUseCaseFactory :
    Function2<Scope, ParametersHolder, DocSoundAfterInsertRowUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocSoundAfterInsertRowUseCase {
        // The settings manager is looked up on every invoke. Koin's declaration for it decides
        // whether that lookup yields one shared instance.
        return DocSoundAfterInsertRowUseCase(
            scope.get<SettingsManager>()
        )
    }
}
