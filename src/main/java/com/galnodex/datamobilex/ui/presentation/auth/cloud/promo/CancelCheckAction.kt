/*
 * Wraps the view model's promo-license check cancellation as a no-argument function value.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.promo

/** Отменяет проверку промо-лицензии через [PromoLicenseViewModel.cancelCheckPromoLicense]. */
internal class CancelCheckAction(
  private val viewModel: PromoLicenseViewModel,
) : () -> Unit {
  override fun invoke() {
    // Serves as the onCheckCancel callback in NotificationEventHandler.
    viewModel.cancelCheckPromoLicense()
  }
}
