/*
 * Fetches a LicenseProvider from Koin only when the function is called, so it fits as the
 * initializer argument of a lazy delegate.
 */
package com.galnodex.datamobilex.common

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy initializer for [LicenseProvider] */
class LicenseProviderLazy(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier? = null,
    private val parameters: (() -> ParametersHolder)? = null
) : () -> LicenseProvider {
    /**
     * A fresh scope lookup happens per call, with the same qualifier and parameters factory each
     * time; this class keeps no resolved instance.
     */
    override fun invoke(): LicenseProvider = thisInject.getKoinScope()
        .get(LicenseProvider::class, qualifier, parameters)
}
