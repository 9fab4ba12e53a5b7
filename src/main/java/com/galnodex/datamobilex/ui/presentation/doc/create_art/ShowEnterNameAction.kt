/*
 * Click handler that opens the name-entry bottom sheet. It passes an ArtNameUpdater, so the
 * committed text lands back in screenState.artName.
 */
package com.galnodex.datamobilex.ui.presentation.doc.create_art

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class ShowEnterNameAction(
    private val screenState: DocCreateArtScreenState,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        // artName is read when the click happens, not when the action is built, so the sheet opens
        // with the latest value.
        showEnterNameBottomSheet(
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            currentName = screenState.artName,
            onCommit = ArtNameUpdater(screenState),
        )
    }
}
