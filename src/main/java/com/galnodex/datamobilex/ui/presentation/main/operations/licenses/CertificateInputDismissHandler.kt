/*
 * Cancels certificate input by clearing the certificate input flag in the screen state.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

class CertificateInputDismissHandler(
    val screenState: LicenseScreenState,
) : () -> Unit {
    override fun invoke() {
        screenState.setIsCertificateInput(false)
    }
}
