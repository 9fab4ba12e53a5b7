package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.galnodex.datamobilex.common.enums.PrintingType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun PrintingContent(
    model: PrintingViewModel,
    state: PrintingScreenState,
    scrollState: ScrollState,
    scope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    provider: ResourcesProvider
) {
    // CompositionLocal values can only be read during composition, so the settings are read here
    // and captured by the click lambdas below.
    val settingsManager = LocalSettingsManager.current

    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        val (content, printing) = createRefs()

        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .padding(AppPadding.content)
                .constrainAs(content) {
                    // The scrolling column ends at the footer's top, so its last items are not
                    // drawn under the footer.
                    bottom.linkTo(printing.top)
                    width = Dimension.fillToConstraints
                    // Height comes from the constraints rather than the content, so the column
                    // scrolls within the space left above the footer.
                    height = Dimension.fillToConstraints
                },
            verticalArrangement = Arrangement.spacedBy(AppSize.listSpacer),
            horizontalAlignment = Alignment.Start
        ) {
            // Click handlers are not coroutines, so each sheet is opened by launching on the
            // passed scope.
            ArtItemView(state = state, onClick = {
                scope.launch { bottomSheetState.show() }
            })

            PrintAttributesView(
                provider = provider,
                state = state,
                onFirst = {
                    scope.launch { bottomSheetState.show(state, provider) }
                },
                onSecond = {
                    scope.launch { bottomSheetState.show(state, provider, settingsManager) }
                }
            )

            // Printer settings are only shown for Bluetooth and file printing
            if (settingsManager.print().printingType in arrayOf(PrintingType.BLUETOOTH, PrintingType.TO_FILE)) {
                PrintSettingsView(
                    state = state,
                    provider = provider,
                    onFirst = model::onPrinterClick,
                    onSecond = model::onTemplateClick
                )
            }
        }

        Box(
            modifier = Modifier.constrainAs(printing) {
                // The footer stays pinned to the bottom of the screen whatever the column's scroll
                // position.
                bottom.linkTo(parent.bottom)
            },
            contentAlignment = Alignment.TopStart
        ) {

            // onFirst opens the same sheet as onSecond of PrintAttributesView; onSecond prints
            // using the current state.
            FooterContent(
                provider = provider,
                s = "${state.quantity}",
                onFirst = {
                    scope.launch { bottomSheetState.show(state, provider, settingsManager) }
                },
                onSecond = { model.print(state) }
            )
        }
    }

}
