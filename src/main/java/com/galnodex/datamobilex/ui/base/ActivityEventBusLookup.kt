/*
 * Fetches the ActivityEventBus from the component's Koin scope only when asked; as a () ->
 * ActivityEventBus it can back a lazy property.
 */
package com.galnodex.datamobilex.ui.base

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Ленивый провайдер [ActivityEventBus] через KoinScope активити.
 */
internal class ActivityEventBusLookup(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> ActivityEventBus {
    /**
     * Resolves the scope again on every call and passes qualifier and parameters through
     * unchanged; nothing is cached here.
     */
    override fun invoke(): ActivityEventBus = callbacks.getKoinScope().get(qualifier, parameters)
}
