/*
 * Click callback that forwards to the component's openAppSettings and keeps no state.
 */
package com.galnodex.datamobilex.ui.presentation.splash

/**
 * Переход в настройки приложения
 */
private class OpenAppSettingsAction(
    private val screenComponent: SplashScreenComponent,
) : () -> Unit {
    override fun invoke() {
        screenComponent.openAppSettings()
    }
}
