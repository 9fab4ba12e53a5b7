/*
 * Exposes opening the profile-name input sheet as a no-argument function object, so it fits
 * wherever a () -> Unit click handler is expected; each call forwards the stored provider, scope,
 * sheet state and commit callback.
 */
package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class AddProfileToolbarAction(
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        // appProfile is null here, so no existing profile goes along with the request.
        showInputNameProfileBottomSheet(
            appProfile = null,
            resources = resourcesProvider,
            scope = coroutineScope,
            state = bottomSheetState,
            onCommit = onCommit,
        )
    }
}
