/*
 * Creates a SettingsScannerViewModel for Koin by resolving both constructor arguments from the
 * scope. It has Koin's definition shape, Scope plus ParametersHolder, so it can replace a lambda.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.settings.scanner.SettingsScannerViewModel
import com.galnodex.datamobilex.ui.presentation.settings.scanner.SettingsScannerViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsScannerViewModelProvider :
    Function2<Scope, ParametersHolder, SettingsScannerViewModel> {
    override fun invoke(
        scope: Scope,
        holder: ParametersHolder
    ): SettingsScannerViewModel {
        return SettingsScannerViewModelImpl(
            scope.get(),
            scope.get()
        )
    }
}
