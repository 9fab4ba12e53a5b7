/*
 * Holds the dependencies for showSelectItemBottomSheet and, when invoked, opens it with them plus
 * a database-selection handler built here from the navigator.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import kotlinx.coroutines.CoroutineScope

/**
 * Обработчик показа [AppBottomSheetState] с выбором номенклатуры.
 */
internal class ShowSelectItemSheetAction(
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: PrintingViewModel,
    private val coroutineScope: CoroutineScope,
    private val negativeButtonStyle: ButtonStyle,
    private val barcodeKeyboardType: KeyboardType,
    private val settingsManager: SettingsManager,
    private val navigator: Navigator
) : () -> Unit {
    override fun invoke() {
        // The navigator is not passed on to showSelectItemBottomSheet and is used only inside
        // onSelectFromDbClicked, while every other held value is forwarded unchanged.
        showSelectItemBottomSheet(
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            viewModel = viewModel,
            coroutineScope = coroutineScope,
            onSelectFromDbClicked = {
                navigator.navigate(
                    navigationData = MainDestinations.ChooseArt.data(
                        typeSelectArt = TypeSelectArt.SELECT_ART_ID,
                        barcode = ""
                    )
                )
            },
            negativeButtonStyle = negativeButtonStyle,
            barcodeKeyboardType = barcodeKeyboardType,
            settingsManager = settingsManager
        )
    }
}
