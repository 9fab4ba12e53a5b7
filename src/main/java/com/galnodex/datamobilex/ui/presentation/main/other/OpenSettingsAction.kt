/*
 * A no-argument callback that asks the screen component to open settings.
 */
package com.galnodex.datamobilex.ui.presentation.main.other

class OpenSettingsAction(private val component: OtherScreenComponent) : () -> Unit {
    override fun invoke() {
        component.openSettings()
    }
}
