/*
 * Opens the online authentication-type picker. Invoking this no-argument callback passes the
 * screen's bottom sheet state, the coroutine scope, resources and the type that was current when
 * the action was built. It also passes an AuthTypeSelectedAction that writes the picked type back
 * into inputDataOnline.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.AuthenticationType
import kotlinx.coroutines.CoroutineScope

class AuthTypeClickAction(
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val authType: AuthenticationType,
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings
) : () -> Unit {
    override fun invoke() {
        showSelectOnlineAuthTypeSheet(
            screenState.bottomSheetState,
            coroutineScope,
            resourcesProvider,
            authType,
            AuthTypeSelectedAction(inputDataOnline)
        )
    }
}
