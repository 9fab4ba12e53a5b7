/*
 * Previews the exchange-profile list screen inside the app scaffold, written as an extension on
 * the preview helper's data receiver.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

@Composable
fun PreviewHelper.PreviewHelperData.SettingsExchangeProfileListAppScaffoldPreview() {
    AppScaffold(
        content = { SettingsExchangeProfileListScreenPreview() },
    )
}
