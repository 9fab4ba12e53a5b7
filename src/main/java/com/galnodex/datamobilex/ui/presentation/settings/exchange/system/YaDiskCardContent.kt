/*
 * An editable block of Yandex Disk settings for system-data exchange, placed inside a caller's
 * Column. The token button opens a string input sheet, and the sheet's result is written back into
 * token. The switch writes isSnInPath directly. Both controls display and change the same
 * InputDataYaDiskSettings values.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import kotlinx.coroutines.CoroutineScope

/**
 * Yandex Disk token of the system-data exchange (typed in or received from the browser) and the
 * device-id-in-path switch.
 */
@Composable
internal fun ColumnScope.YaDiskCardContent(
    resourcesProvider: ResourcesProvider,
    inputDataYaDisk: SystemDataExchangeSettingsData.InputDataYaDiskSettings,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    settingsManager: SettingsManager,
) {
    // The title and the sheet's title use the same token string.
    TitleText(resourcesProvider.getString(R.string.title_settings_yandex_disk_token))
    // The button gets token.value as it is, while the sheet gets orEmpty(), so a null token opens
    // the sheet with "". The trailing lambda stores whatever the sheet commits back into token.
    OutlinedEditValueButton(
        modifier = Modifier.padding(top = 4.dp),
        text = inputDataYaDisk.token.value,
        size = ButtonSize.SMALL,
        onClick = {
            showInputStringValueBottomSheet(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                title = resourcesProvider.getString(R.string.title_settings_yandex_disk_token),
                value = inputDataYaDisk.token.value.orEmpty(),
            ) { inputDataYaDisk.token.value = it }
        },
    )
    // The switch shows isSnInPath and sets it to the new checked state on each toggle.
    AppSwitch(
        modifier = Modifier.padding(top = 8.dp),
        title = resourcesProvider.getString(R.string.title_settings_exchange_path_with_device_id),
        checked = inputDataYaDisk.isSnInPath.value,
        onCheckedChange = { inputDataYaDisk.isSnInPath.value = it },
    )
}
