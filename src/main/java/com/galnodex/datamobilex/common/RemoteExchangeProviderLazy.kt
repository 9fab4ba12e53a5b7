/*
 * Supplies a RemoteExchangeProvider on demand by storing the component and lookup options, then
 * querying Koin only when the function itself is called.
 */
package com.galnodex.datamobilex.common

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy initializer for [RemoteExchangeProvider] */
class RemoteExchangeProviderLazy(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier? = null,
    private val parameters: (() -> ParametersHolder)? = null
) : () -> RemoteExchangeProvider {
    /**
     * Every invocation repeats the scope lookup; a null qualifier asks for the unqualified
     * definition, and the parameters lambda is left for Koin to call.
     */
    override fun invoke(): RemoteExchangeProvider = thisInject.getKoinScope()
        .get(RemoteExchangeProvider::class, qualifier, parameters)
}
