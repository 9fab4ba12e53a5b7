/*
 * Shows a license error notification through the notification bus.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.NotificationBus

internal class LicenseErrorAction(
    private val notificationManager: NotificationBus
) {
    suspend fun showLicenseError() {
        // Always reports this same fixed failure, whatever triggered the call.
        notificationManager.showError(Failure.FeatureFailure.Document.DocDetails.PrintRejectedRequiredLicenseOnline)
    }
}
