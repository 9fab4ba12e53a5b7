/*
 * Adapts a Boolean callback into a no-argument action that always passes true.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

class ShowPromoLicenseTrueAction(
    val showPromoLicense: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        showPromoLicense(true)
    }
}
