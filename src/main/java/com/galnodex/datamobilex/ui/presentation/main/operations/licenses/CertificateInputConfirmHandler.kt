/*
 * Commits certificate input from the bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

class CertificateInputConfirmHandler(
    val screenState: LicenseScreenState,
    val viewModel: LicenseViewModel,
) : (String?) -> Unit {
    override fun invoke(certificate: String?) {
        // A null certificate skips activation, but the flag below is still cleared.
        certificate?.let { viewModel.activateCertificate(it) }
        screenState.setIsCertificateInput(false)
    }
}
