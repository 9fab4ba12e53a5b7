/*
 * Shows a feedback-request bottom sheet whose buttons depend on the never-ask flag. Each button
 * launches a coroutine in the given scope that hides the sheet first and runs its callback only
 * once hide returns. The scope must therefore stay active past the click, or the callback never
 * runs.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomContentSheet
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FeedbackRequestSheetContent(
    private val isNeverAskState: MutableState<Boolean>,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onNeverAskAgain: () -> Unit,
    private val onLater: () -> Unit,
    private val onCommit: () -> Unit,
) {

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        // This reads isNeverAskState.value during composition, so toggling the flag recomposes the
        // sheet and swaps the button labels and actions.
        BottomContentSheet(
            negative = if (isNeverAskState.value) {
                resourcesProvider.getString(R.string.action_continue) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        onNeverAskAgain()
                    }
                }
            } else {
                resourcesProvider.getString(R.string.action_later) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        onLater()
                    }
                }
            },
            positive = if (!isNeverAskState.value) {
                resourcesProvider.getString(R.string.action_rate_app) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        onCommit()
                    }
                }
            } else null,
            positiveButtonStyle = if (isNeverAskState.value) {
                outlinedButtonStyle()
            } else {
                outlinedButtonStyle()
            },
        )
    }

}
