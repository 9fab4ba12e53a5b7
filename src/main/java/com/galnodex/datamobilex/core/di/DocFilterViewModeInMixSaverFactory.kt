/*
 * Creates a DocFilterViewModeInMixSaver wired to the SettingsManager from the Koin scope and
 * ignores the parameter holder.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.docFilterData.DocFilterViewModeInMixSaver


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DocFilterViewModeInMixSaverFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): Any {
        // The declared return type is Any, so callers get no compile-time type and must cast to
        // DocFilterViewModeInMixSaver.
        return DocFilterViewModeInMixSaver(
            settingsManager = scope.get<SettingsManager>()
        )
    }
}
