/*
 * Forwards an entered email to the view model for cloud registration, without trial activation.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

class EmailRegisterHandler(
    val viewModel: LicenseViewModel
) : (String) -> Unit {
    override fun invoke(email: String) {
        viewModel.registerInCloud(email)
    }
}
