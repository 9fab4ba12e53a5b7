/*
 * Click callback handed to the exchange path button in LocalSettingsPathContent, which builds it
 * from its own screen state, resources provider, local input data and coroutine scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import kotlinx.coroutines.CoroutineScope

internal class LocalSettingsPathClick(
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataLocal: SettingsEditExchangeProfileData.InputDataLocalSettings,
    private val coroutineScope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
    }
}
