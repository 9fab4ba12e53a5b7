/*
 * Each invocation returns the SoundManager found in the Koin scope of the given component.
 */
package com.galnodex.datamobilex.ui.base

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.ui.base.view.SoundManager
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Компонентная функция для внедрения зависимостей.
 */
class SoundManagerInject(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> SoundManager {
    /**
     * The optional qualifier and parameters factory go to Koin's get unchanged.
     */
    override fun invoke(): SoundManager {
        return callbacks.getKoinScope().get(SoundManager::class, qualifier, parameters)
    }
}
