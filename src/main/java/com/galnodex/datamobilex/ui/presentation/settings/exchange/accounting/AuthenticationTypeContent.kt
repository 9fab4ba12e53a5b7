/*
 * Renders the authentication type setting as a title and a small outlined button whose label is
 * the current type's text, obtained through stringValue with the resources provider. Clicking the
 * button runs an OpenAuthenticationTypeSheet built from the bottom sheet state, coroutine scope
 * and shared online settings, so the sheet works on the same settings object this row reads.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import kotlinx.coroutines.CoroutineScope

internal class AuthenticationTypeContent(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
) {

    @Composable
    fun ColumnScope.Content() {
        TitleText(text = resourcesProvider.getString(R.string.title_settings_remote_online_auth_type))
        // Read once so the label and the sheet use the same value
        val authenticationType: AuthenticationType = inputDataOnline.authenticationType.value
        OutlinedEditListButton(
            modifier = Modifier.padding(top = 4.dp),
            text = authenticationType.stringValue(resourcesProvider),
            size = ButtonSize.SMALL,
            onClick = OpenAuthenticationTypeSheet(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                authenticationType = authenticationType,
                inputDataOnline = inputDataOnline
            )
        )
    }
}
