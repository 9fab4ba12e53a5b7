/*
 * Previews two exchange-profile cards stacked top-aligned in a column, one plain and one marked as
 * default, both with no-op click handlers.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.list

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.theme.listSpacer

@Composable
fun PreviewHelper.PreviewHelperData.SettingsExchangeProfileListPreview() {
    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        ExchangeProfileItemCardContent(PreviewHelper.getExchangeProfile("Профиль обмена с Web-сервисом"),
            onClick = {})
        // Separates the two cards by the theme's list spacer height.
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
        // apply sets isDefault on the helper's profile before the card is built, so the card shows
        // the default-profile state.
        ExchangeProfileItemCardContent(
            PreviewHelper.getExchangeProfile("Профиль по-умолчанию").apply { isDefault = true },
            onClick = {},
        )
    }
}
