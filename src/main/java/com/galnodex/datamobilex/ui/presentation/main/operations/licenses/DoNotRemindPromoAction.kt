/*
 * Tells the view model to stop reminding the user to check the promo license.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

class DoNotRemindPromoAction(
    val viewModel: LicenseViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.doNotRemindToCheckPromoLicense()
    }
}
