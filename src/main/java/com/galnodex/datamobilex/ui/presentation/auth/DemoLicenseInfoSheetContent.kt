/*
 * Builds the demo-license bottom sheet from a localized title, a message body and a bottom action
 * area. The class only forwards what it is given: the never-ask state, select state, sheet state,
 * coroutine scope and both click callbacks go unchanged to the bottom content. That bottom
 * content, not this class, decides when each callback runs and which flag value it gets.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.TitleBottomSheetContent
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
class DemoLicenseInfoSheetContent(
    private val resourcesProvider: ResourcesProvider,
    private val isNeverAskState: MutableState<Boolean>,
    private val bottomSheetSelectState: MutableState<AppBottomSheetState.BottomSheetSelectState>,
    private val coroutineScope: CoroutineScope,
    private val onGetLicenseClick: (isNeverAgain: Boolean) -> Unit,
    private val bottomSheetState: AppBottomSheetState,
    private val onContinueClick: (isNeverAgain: Boolean) -> Unit,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        // Each lambda builds a fresh helper object on every composition and calls it at once
        // through the trailing parentheses, so no helper outlives the lambda.
        TitleBottomSheetContent(
            title = resourcesProvider.getString(R.string.dialog_demo_license_info_title),
            content = { DemoLicenseInfoMessageContent(resourcesProvider = resourcesProvider)() },
            bottomContent = { DemoLicenseInfoBottomSheetContent(
                resourcesProvider = resourcesProvider,
                isNeverAskState = isNeverAskState,
                bottomSheetSelectState = bottomSheetSelectState,
                coroutineScope = coroutineScope,
                onGetLicenseClick = onGetLicenseClick,
                bottomSheetState = bottomSheetState,
                onContinueClick = onContinueClick,
            )() },
        )
    }
}
