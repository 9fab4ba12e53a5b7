/*
 * Opens the text input sheet for the online endpoint, pre-filled with the current endpoint value.
 * On confirm, OnlineEndpointValueListener stores the entered text back into the same
 * inputDataOnline object.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileData.InputDataOnlineSettings

import kotlinx.coroutines.CoroutineScope

/**
 * Действие для открытия поля ввода endpoint удалённого подключения для онлайн режима
 */
class OnlineEndpointClickAction(
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: InputDataOnlineSettings,
    private val coroutineScope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        val bottomSheetState = screenState.bottomSheetState
        val title =
            resourcesProvider.getString(R.string.title_settings_remote_online_endpoint)
        // Read at click time, so the sheet starts from the latest stored endpoint rather than a
        // value captured at construction.
        val value = inputDataOnline.endpoint.value
        // The caller's coroutine scope is passed through to the sheet call unchanged.
        bottomSheetState.showInputStringValueSheet(
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            titleText = title,
            value = value,
            onConfirm = OnlineEndpointValueListener(inputDataOnline)
        )
    }
}
