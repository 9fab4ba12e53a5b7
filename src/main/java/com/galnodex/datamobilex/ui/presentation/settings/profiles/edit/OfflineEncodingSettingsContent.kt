/*
 * Draws the encoding block of an offline exchange profile inside a column: a title, a button
 * showing the load encoding, a button showing the unload encoding, and a row with a BOM switch.
 * Each button opens an editor through its own click action, which shares this class's screen
 * state, scope and resources and writes back into inputDataGeneral. The switch writes straight
 * into that same input object. The caller supplies the ColumnScope by invoking the object as an
 * extension lambda.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleSpacer
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileData.InputDataGeneralSettings

import kotlinx.coroutines.CoroutineScope

/**
 * Контент настроек кодировки файлов обмена для профиля оффлайн
 */
class OfflineEncodingSettingsContent(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataGeneral: InputDataGeneralSettings,
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val coroutineScope: CoroutineScope
) : @Composable ColumnScope.() -> Unit {
    /**
     * Implementing the extension function type ColumnScope.() -> Unit means the receiver arrives
     * as the columnScope parameter.
     */
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // apply restores ColumnScope as the receiver so the calls below run as they would inside a
        // Column body.
        columnScope.apply {
            TitleText(text = resourcesProvider.getString(R.string.title_settings_encoding))
            TitleSpacer()
            HintText(
                text = resourcesProvider.getString(R.string.title_settings_encoding_load),
                modifier = Modifier.padding(top = 8.dp)
            )
            // run makes inputDataGeneral the receiver, so encodingLoad below is its field, and the
            // button text shows that field's current value.
            inputDataGeneral.run {
                OutlinedEditValueButton(
                    modifier = Modifier.padding(top = 4.dp),
                    text = encodingLoad.value,
                    size = ButtonSize.SMALL,
                    onClick = EncodingLoadClickAction(
                        screenState = screenState,
                        resourcesProvider = resourcesProvider,
                        inputDataGeneral = inputDataGeneral,
                        coroutineScope = coroutineScope
                    )
                )
            }

            HintText(text = resourcesProvider.getString(R.string.title_settings_encoding_unload))
            inputDataGeneral.run {
                // Arguments are positional here, so they must follow EncodingUnloadClickAction's
                // parameter order, unlike the named ones used for the load action above.
                OutlinedEditValueButton(
                    modifier = Modifier.padding(top = 4.dp),
                    text = encodingUnload.value,
                    size = ButtonSize.SMALL,
                    onClick = EncodingUnloadClickAction(
                        screenState,
                        coroutineScope,
                        resourcesProvider,
                        inputDataGeneral
                    )
                )
            }

            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Inside Row the receiver is RowScope, so weight(1f) lets the hint take all the
                // width the switch leaves.
                HintText(
                    text = resourcesProvider.getString(R.string.title_settings_exchange_offline_file_encoding_with_bom),
                    modifier = Modifier.weight(1f)
                )
                inputDataGeneral.run {
                    AppSwitch(
                        checked = encodingUseBOM.value,
                        onCheckedChange = EncodingUseBomChangeListener(inputDataGeneral)
                    )
                }
            }
        }
    }
}
