/*
 * Toolbar action that opens the select-barcode panel by passing all seven stored dependencies to
 * showSelectBarcodePanel. Keeping them in a class gives the toolbar a plain callback with no
 * arguments. The scope, navigator, settings and button style are fixed when the action is created.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle

import kotlinx.coroutines.CoroutineScope

internal class ToolbarSelectBarcodeAction(
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val viewModel: RfidSearchViewModel,
    private val navigator: Navigator,
    private val negativeButtonStyle: ButtonStyle,
    private val settingsManager: SettingsManager,
    ) : () -> Unit {
    /**
     * Each call opens the panel again with the same dependencies.
     */
    override fun invoke() {
        showSelectBarcodePanel(
            resourcesProvider,
            bottomSheetState,
            coroutineScope,
            viewModel,
            navigator,
            negativeButtonStyle,
            settingsManager
        )
    }
}
