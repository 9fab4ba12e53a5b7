/*
 * Opens the string-input sheet for the certificate password each time it is invoked. It passes the
 * sheet state, scope and resources provider it was built with, a title read from resources and the
 * currently stored password. A CertificatePasswordCallback bound to the same settings object is
 * the commit handler, so a committed value lands in the field that was read.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.showInputStringValueSheet
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

internal class ShowCertificatePasswordSheetAction(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        // Remaining sheet options keep their defaults
        showInputStringValueSheet(
            bottomSheetState,
            coroutineScope,
            resourcesProvider,
            resourcesProvider.getString(R.string.title_settings_remote_online_certificate_password),
            inputDataOnline.certificatePassword.value,
            onCommit = CertificatePasswordCallback(inputDataOnline)
        )
    }
}
