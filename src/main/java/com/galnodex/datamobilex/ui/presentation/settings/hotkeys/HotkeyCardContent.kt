/*
 * Renders one hotkey as a card. The title shows the text that the hotkey's action produces from
 * the resources provider, and a small hint below it shows the hotkey's character inside a
 * localized format string. The class only holds the hotkey and the provider. Content must be
 * called from a composable context.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.HintSmallText
import com.galnodex.datamobilex.ui.base.view.TitleText

internal class HotkeyCardContent(
    private val hotkey: Hotkey,
    private val resourcesProvider: ResourcesProvider,
) {
    @Composable
    fun Content() {
        AppCardBox {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                TitleText(
                    text = hotkey.action.stringValue(resourcesProvider),
                )

                // The resource string is used as the String.format pattern, with hotkey.char as
                // its single argument.
                HintSmallText(
                    text = String.format(
                        resourcesProvider.getString(R.string.title_settings_hotkey_button_keycode_with_data),
                        hotkey.char,
                    )
                )
            }
        }
    }
}
