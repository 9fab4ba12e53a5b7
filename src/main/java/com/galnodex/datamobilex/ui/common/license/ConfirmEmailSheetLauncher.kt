/*
 * Turns a plain click into sheet work that has to run in a coroutine. Each call launches a new
 * ConfirmEmailSheetCoroutine in the stored scope and passes every constructor argument through
 * unchanged. The launched job is not kept.
 */
package com.galnodex.datamobilex.ui.common.license

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ConfirmEmailSheetLauncher(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val email: String,
    private val onCloseBottomSheet: () -> Unit,
    private val changeEmailButtonStyle: ButtonStyle,
    private val onCommit: (String) -> Unit,
) : () -> Unit {

    override fun invoke() {
        // launch returns at once and is not awaited, so two quick calls start two coroutines that
        // each hide and reopen the sheet.
        coroutineScope.launch(
            block = ConfirmEmailSheetCoroutine(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                onCommit = onCommit,
                onCloseBottomSheet = onCloseBottomSheet,
                resourcesProvider = resourcesProvider,
                email = email,
                changeEmailButtonStyle = changeEmailButtonStyle,
            )
        )
    }
}
