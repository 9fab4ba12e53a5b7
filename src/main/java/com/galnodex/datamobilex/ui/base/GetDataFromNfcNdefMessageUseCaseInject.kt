/*
 * Provider function for the NFC NDEF parsing use case: each call asks the Koin scope of the given
 * component for an instance.
 */
package com.galnodex.datamobilex.ui.base

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.domain.interactors.nfc.GetDataFromNfcNdefMessageUseCase
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Компонентная функция для внедрения зависимостей.
 */
class GetDataFromNfcNdefMessageUseCaseInject(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> GetDataFromNfcNdefMessageUseCase {
    /**
     * Qualifier and parameters are passed through unchanged; a null qualifier selects the
     * unqualified definition.
     */
    override fun invoke(): GetDataFromNfcNdefMessageUseCase {
        return callbacks.getKoinScope().get(GetDataFromNfcNdefMessageUseCase::class, qualifier, parameters)
    }
}
