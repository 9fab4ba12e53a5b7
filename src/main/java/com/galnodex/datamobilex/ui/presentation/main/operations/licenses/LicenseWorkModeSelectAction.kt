/*
 * Click action bound to one fixed work mode, asking the view model to switch to it on each
 * invocation.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.core.licensing.LicenseWorkMode

internal class LicenseWorkModeSelectAction(
    private val viewModel: LicenseViewModel,
    private val selectedWorkMode: LicenseWorkMode,
) : () -> Unit {
    override fun invoke() {
        viewModel.changeWorkMode(selectedWorkMode)
    }
}
