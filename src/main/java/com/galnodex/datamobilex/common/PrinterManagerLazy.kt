/*
 * Delays getting a PrinterManager until invoked, keeping construction of this object free of any
 * Koin access; it acts as a no-argument supplier.
 */
package com.galnodex.datamobilex.common

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.core.printing.PrinterManager
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy initializer for [PrinterManager] */
class PrinterManagerLazy (
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier? = null,
    private val parameters: (() -> ParametersHolder)? = null
) : () -> PrinterManager {
    /**
     * Looks up the type in the Koin scope of the stored component, forwarding the optional
     * qualifier and parameters factory; results are not kept.
     */
    override fun invoke(): PrinterManager = thisInject.getKoinScope().get(PrinterManager::class, qualifier, parameters)
}
