/*
 * Resolves HintManager from the Koin scope of the stored component whenever the function is
 * invoked.
 */
package com.galnodex.datamobilex.ui.base

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.core.manager.HintManager
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Компонентная функция для внедрения зависимостей.
 */
class HintManagerInject(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> HintManager {
    /**
     * The optional qualifier and parameters factory are forwarded to Koin's get as they are.
     */
    override fun invoke(): HintManager {
        return callbacks.getKoinScope().get(HintManager::class, qualifier, parameters)
    }
}
