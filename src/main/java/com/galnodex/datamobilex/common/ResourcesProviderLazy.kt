/*
 * Resolves a ResourcesProvider lazily; because the class is a no-argument function type, an
 * instance can be passed directly to lazy as its initializer.
 */
package com.galnodex.datamobilex.common

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy initializer for [ResourcesProvider] */
class ResourcesProviderLazy(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier? = null,
    private val parameters: (() -> ParametersHolder)? = null
) : () -> ResourcesProvider {
    /**
     * Queries the stored component's Koin scope with the given qualifier and parameters factory;
     * no instance is cached, so each call asks again.
     */
    override fun invoke(): ResourcesProvider = thisInject.getKoinScope()
        .get(ResourcesProvider::class, qualifier, parameters)
}
