/*
 * Holds a deferred Koin lookup for SettingsManager, performed only when invoked, so callers can
 * create it before the dependency is needed.
 */
package com.galnodex.datamobilex.common

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.core.manager.SettingsManager
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy initializer for [SettingsManager] */
class SettingsManagerLazy(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier? = null,
    private val parameters: (() -> ParametersHolder)? = null
) : () -> SettingsManager {
    /**
     * Resolution goes through the component's own Koin scope with the stored options; repeated
     * calls each repeat the lookup.
     */
    override fun invoke(): SettingsManager = thisInject.getKoinScope()
        .get(SettingsManager::class, qualifier, parameters)
}
