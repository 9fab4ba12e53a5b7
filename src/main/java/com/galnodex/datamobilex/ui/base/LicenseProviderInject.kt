/*
 * Provider function that looks up LicenseProvider in the Koin scope of the supplied component each
 * time it is called.
 */
package com.galnodex.datamobilex.ui.base

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Компонентная функция для внедрения зависимостей.
 */
class LicenseProviderInject(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> LicenseProvider {
    /**
     * A null qualifier selects the unqualified definition; the parameters, if present, go to that
     * definition.
     */
    override fun invoke(): LicenseProvider {
        return callbacks.getKoinScope().get(LicenseProvider::class, qualifier, parameters)
    }
}
