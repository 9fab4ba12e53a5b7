/*
 * Draws the connect timeout row inside a settings column: a title, then a small outlined button
 * whose label puts the current timeout into a seconds resource string. Clicking the button runs a
 * BpoConnectTimeoutEditAction that shares this row's input data, screen state and scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import kotlinx.coroutines.CoroutineScope

internal class BpoConnectTimeoutItemContent(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataBpo: SettingsEditExchangeProfileData.InputDataBpoSettings,
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val coroutineScope: CoroutineScope,
) : (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        // When the masked change flags match and the composer reports skipping, this pass emits
        // nothing and the previous output stays in place.
        if (changed and 0x51 == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }

        TitleText(text = resourcesProvider.getString(R.string.title_settings_exchange_bpo_connect_timeout))
        // The label shows connectTimeoutSec.value as read during this pass. A fresh edit action is
        // built on every pass that is not skipped.
        OutlinedEditValueButton(modifier = Modifier.padding(top = 4.dp), text = resourcesProvider.getString(
            R.string.title_sec_with_data, inputDataBpo.connectTimeoutSec.value.toString()
        ), size = ButtonSize.SMALL,
            onClick = BpoConnectTimeoutEditAction(screenState, resourcesProvider, inputDataBpo, coroutineScope))
    }
}
