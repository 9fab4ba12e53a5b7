/*
 * Renders the basic-authentication part of the profile edit screen as a column body: three
 * title-and-button pairs for endpoint, username and password, each button showing the current
 * value from inputDataOnline. Compose calls invoke with the column scope, the composer and a
 * change-flags integer. Each button's onClick is a sheet object built from the same four
 * constructor dependencies. That object opens an input sheet on screenState.bottomSheetState and
 * writes the entered text back into the inputDataOnline fields this column reads.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.ext.StringExtensions.toPasswordMask
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import kotlinx.coroutines.CoroutineScope

/**
 * Basic settings column content for the SettingsEditExchangeProfileScreen.
 */
class BasicSettingsColumnContent(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings,
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val coroutineScope: CoroutineScope,
) : Function3<ColumnScope, Composer, Int, Unit> {
    /**
     * p3 carries the change flags Compose passes for this call. p1 is never read, because the
     * children only use plain padding modifiers.
     */
    override fun invoke(
        p1: ColumnScope,
        p2: Composer,
        p3: Int
    ) {
        // Nothing changed since the last composition: skip this group
        if ((p3 and 0x51) == 0x10 && p2.skipping) {
            // skipToGroupEnd keeps the children emitted last time. The return after it stops them
            // from being emitted a second time into the same group.
            p2.skipToGroupEnd()
            return
        }

        // The first title has no top padding. Later titles add 8 dp to separate the blocks, and
        // every button adds 4 dp below its title.
        TitleText(text = resourcesProvider.getString(R.string.title_settings_remote_online_endpoint))
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            size = ButtonSize.SMALL,
            text = inputDataOnline.endpoint.value,
            onClick = BasicSettingsEndpointSheet(
                screenState = screenState,
                resourcesProvider = resourcesProvider,
                inputDataOnline = inputDataOnline,
                coroutineScope = coroutineScope
            )
        )

        TitleText(
            modifier = Modifier.padding(top = 8.dp),
            text = resourcesProvider.getString(R.string.title_settings_remote_online_username),
        )
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            size = ButtonSize.SMALL,
            text = inputDataOnline.username.value,
            onClick = BasicSettingsUsernameSheet(
                screenState = screenState,
                resourcesProvider = resourcesProvider,
                inputDataOnline = inputDataOnline,
                coroutineScope = coroutineScope
            )
        )

        TitleText(
            modifier = Modifier.padding(top = 8.dp),
            text = resourcesProvider.getString(R.string.title_settings_remote_online_password),
        )
        // The button shows the password only after toPasswordMask, while the sheet it opens
        // receives the raw value to edit.
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            size = ButtonSize.SMALL,
            text = inputDataOnline.password.value.toPasswordMask(),
            onClick = BasicSettingsPasswordSheet(
                screenState = screenState,
                resourcesProvider = resourcesProvider,
                inputDataOnline = inputDataOnline,
                coroutineScope = coroutineScope
            )
        )
    }
}
