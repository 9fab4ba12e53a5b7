/*
 * Draws the common part of the exchange profile editor inside a parent column: a title, then
 * labelled controls for the name, destinations, type and default flag. Each control reads its
 * value from the shared inputData holders. Each button passes its click to a separate handler
 * object built from the same screen state, coroutine scope and resources provider. Edits made
 * through those handlers go back into inputData, and this column then shows the new values. Only
 * the default switch writes to inputData directly.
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
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText

import kotlinx.coroutines.CoroutineScope

/**
 * As a ColumnScope extension it can only be called inside a Column, and its children are stacked
 * in that parent column rather than in a column of their own.
 */
@Composable
private fun ColumnScope.EditProfileContentColumn(
    resourcesProvider: ResourcesProvider,
    inputData: SettingsEditExchangeProfileData.InputData,
    screenState: SettingsEditExchangeProfileScreenState,
    coroutineScope: CoroutineScope,
    viewModel: SettingsEditExchangeProfileViewModel,
) {
    TitleText(text = resourcesProvider.getString(R.string.title_settings_profile_edit_common))
    HintText(
        modifier = Modifier.padding(top = 4.dp),
        text = resourcesProvider.getString(R.string.title_settings_profile_edit_name)
    )
    // Only this handler and the type handler receive inputData, so they can write the edited
    // values back into it.
    OutlinedEditValueButton(
        modifier = Modifier.padding(top = 4.dp),
        textValue = inputData.profileName.value,
        size = ButtonSize.SMALL,
        onClick = EditProfileNameClick(screenState, coroutineScope, resourcesProvider, inputData)
    )
    HintText(
        modifier = Modifier.padding(top = 4.dp),
        text = resourcesProvider.getString(R.string.title_settings_profile_edit_destination)
    )
    // Shows one destination per line, turning each into text with EditProfileDestinationLabel. An
    // empty list becomes an empty string, so the button shows no text.
    OutlinedEditListButton(
        modifier = Modifier.padding(top = 4.dp),
        textValue = inputData.destinations.joinToString(
            separator = "\n",
            transform = EditProfileDestinationLabel(resourcesProvider)
        ),
        size = ButtonSize.SMALL,
        onClick = EditProfileDestinationClick(screenState, coroutineScope, resourcesProvider)
    )
    HintText(
        modifier = Modifier.padding(top = 4.dp),
        text = resourcesProvider.getString(R.string.title_settings_profile_edit_type)
    )
    // Unlike the other handlers, the type handler also receives the view model, which it needs in
    // addition to inputData.
    OutlinedEditListButton(
        modifier = Modifier.padding(top = 4.dp),
        textValue = inputData.profileType.value.stringValue(resourcesProvider),
        size = ButtonSize.SMALL,
        onClick = EditProfileTypeClick(
            screenState,
            viewModel,
            inputData,
            coroutineScope,
            resourcesProvider
        )
    )
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight of 1f gives the label all the width the switch leaves free, which pushes the
        // switch to the end of the row.
        HintText(
            modifier = Modifier
                .padding(top = 4.dp)
                .weight(1f),
            text = resourcesProvider.getString(R.string.title_settings_profile_edit_default)
        )
        // The switch writes to inputData.isDefault straight away, without a sheet, so every toggle
        // takes effect immediately.
        AppSwitch(
            checked = inputData.isDefault.value,
            onCheckedChange = { inputData.isDefault.value = it })
    }
}
