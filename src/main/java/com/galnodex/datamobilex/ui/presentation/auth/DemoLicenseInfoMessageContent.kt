/*
 * Supplies the demo licence message as a composable object that holds no state. Invoking it draws
 * the message string, looked up through `resourcesProvider`, as hint text.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.HintText

internal class DemoLicenseInfoMessageContent(
    private val resourcesProvider: ResourcesProvider,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        HintText(
            text = resourcesProvider.getString(R.string.dialog_demo_license_info_message),
        )
    }
}
