package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.contentSide
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle

// Action row: the print mode button and, if allowed, the button to add an item manually.
@Composable
private fun ActionsContent(
    provider: ResourcesProvider,
    state: PrintingScreenState,
    canSelectArt: Boolean,
    onSelectItemManuallyClicked: () -> Unit,
    onSelectPrintingModeClicked: () -> Unit
) {
        // Buttons
        Column(
            modifier = Modifier
                .padding(
                    horizontal = AppPadding.contentSide,
                    vertical = 0.dp
                ),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // Weight 1f gives this box all width left after the add button, so the mode button
                // stays at the start and the add button is pushed to the end.
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                    // The title is the currently selected print mode, so it changes whenever the
                    // state's mode changes.
                    AppButton(
                        title = state.selectedPrintMode.stringValue(provider),
                        enabled = true,
                        onClick = onSelectPrintingModeClicked,
                        trailingIcon = R.drawable.icon_list_indicator,
                        style = outlinedButtonStyle(size = ButtonSize.SMALL)
                    )
                }
                // When adding manually is not allowed, the add button is not composed at all and
                // the mode box fills the whole row.
                if (canSelectArt) {
                    // Unweighted, this box takes only its button's width; the 4.dp start padding
                    // keeps a gap from the mode button.
                    Box(modifier = Modifier.padding(start = 4.dp), contentAlignment = Alignment.CenterEnd) {
                        AppButton(
                            title = LocalResources.current.getString(R.string.action_add),
                            enabled = true,
                            onClick = onSelectItemManuallyClicked,
                            leadingIcon = R.drawable.icon_add,
                            style = outlinedButtonStyle(size = ButtonSize.SMALL)
                        )

                    }
                }
            }
        }
}
