package com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch

import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Launch block of [SelectBarcodePanelAction]: opens the art choice in the database, which then
 * hides the sheet.
 */
internal class SelectBarcodeLaunchBlock(
    private val navigator: Navigator,
    private val bottomSheetState: AppBottomSheetState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ChooseArtNavigationAction(navigator, bottomSheetState).run()
    }
}
