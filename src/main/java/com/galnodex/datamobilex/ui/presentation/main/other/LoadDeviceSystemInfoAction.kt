/*
 * Callback that asks the view model to load device system info.
 */
package com.galnodex.datamobilex.ui.presentation.main.other

class LoadDeviceSystemInfoAction(private val viewModel: OtherViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.loadDeviceSystemInfo()
    }
}
