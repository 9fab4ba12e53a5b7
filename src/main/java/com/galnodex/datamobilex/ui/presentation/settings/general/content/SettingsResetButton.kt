/*
 * Builds the destructive-styled reset button that ends the settings list. Pressing it opens a
 * bottom sheet through showCommitResetDataBottomSheet and hands over the data reset as that
 * sheet's callback. The footer composable wraps a new button object and calls its LazyItemScope
 * extension.
 */
package com.galnodex.datamobilex.ui.presentation.settings.general.content

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.negativeOutlinedButtonStyle
import kotlinx.coroutines.CoroutineScope

internal class SettingsResetButton(
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val screenComponent: SettingsContentScreenComponent
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The button spans the full width and uses the negative outlined style. Its label comes
        // from the resources provider.
        AppButton(
            modifier = Modifier
                .fillMaxWidth(),
            style = negativeOutlinedButtonStyle(),
            text = resourcesProvider.getString(R.string.action_reset),
            onClick = {
                showCommitResetDataBottomSheet(
                    bottomSheetState,
                    coroutineScope,
                    resourcesProvider
                ) {
                    // The reset is passed as a trailing lambda to the bottom-sheet helper, so the
                    // button click itself never calls resetData.
                    screenComponent.resetData()
                }
            }
        )
    }
}

/**
 * Footer of the MAIN settings list: the reset button.
 */
@Composable
internal fun LazyItemScope.SettingsListFooter(
    resources: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    scope: CoroutineScope,
    component: SettingsContentScreenComponent
) {
    // The with block supplies the button as the dispatch receiver, and the footer's own
    // LazyItemScope is the extension receiver that invoke needs.
    with(SettingsResetButton(resources, bottomSheetState, scope, component)) { invoke() }
}
