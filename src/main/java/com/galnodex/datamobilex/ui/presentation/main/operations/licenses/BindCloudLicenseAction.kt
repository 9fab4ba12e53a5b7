package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

class BindCloudLicenseAction(
    private val screenState: LicenseScreenState,
    private val viewModel: LicenseViewModel,
) : () -> Unit {
    override fun invoke() {
        // When no certificate is set, nothing is bound and no error is raised.
        screenState.certificate?.let { viewModel.bindCloudLicense(it) }
    }
}
