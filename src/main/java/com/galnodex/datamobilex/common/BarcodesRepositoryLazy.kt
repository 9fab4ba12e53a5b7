/*
 * Resolves a BarcodesRepository only when invoked; as a no-argument function, an instance can be
 * passed to lazy as its initializer.
 */
package com.galnodex.datamobilex.common

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.data.db.BarcodesRepository
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy initializer for [BarcodesRepository] */
class BarcodesRepositoryLazy(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier? = null,
    private val parameters: (() -> ParametersHolder)? = null
) : () -> BarcodesRepository {
    /**
     * Each call looks the type up in the component's Koin scope, passing on the qualifier and
     * parameters factory unchanged; nothing is cached here.
     */
    override fun invoke(): BarcodesRepository = thisInject.getKoinScope()
        .get(BarcodesRepository::class, qualifier, parameters)
}
