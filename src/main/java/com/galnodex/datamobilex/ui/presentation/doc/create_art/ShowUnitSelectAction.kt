/*
 * Click handler that opens the unit-selection sheet. It passes a UnitSelectedSetter, so the chosen
 * UnitEntity lands back in screenState.unit.
 */
package com.galnodex.datamobilex.ui.presentation.doc.create_art

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class ShowUnitSelectAction(
    private val screenState: DocCreateArtScreenState,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        // Unlike the other sheets, this one also receives the whole screenState alongside the
        // current unit, which is read at click time.
        showSelectUnitBottomSheet(
            bottomSheetState = bottomSheetState,
            screenState = screenState,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            currentUnit = screenState.unit,
            onCommit = UnitSelectedSetter(screenState)
        )
    }
}
