/*
 * Suspend block that swaps the open bottom sheet for the cloud registration sheet. It first hides
 * the current sheet on the shared bottomSheetState, then calls showCloudRegistrationBottomSheet
 * with the stored email, a get-license label for the first button, and a ChangeEmailAction as that
 * button's click handler. ChangeEmailAction is built from this object's own scope, sheet state and
 * callbacks.
 */
package com.galnodex.datamobilex.ui.common.license

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import kotlinx.coroutines.CoroutineScope

internal class ConfirmEmailSheetCoroutine(
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val email: String,
    private val onCloseBottomSheet: () -> Unit,
    private val changeEmailButtonStyle: ButtonStyle,
    private val onCommit: (String) -> Unit,
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is ignored; the stored coroutineScope is the one handed on to the next
     * sheet and its action.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        // The current sheet is hidden first, and only then is the next sheet requested on the same
        // bottomSheetState.
        bottomSheetState.hide()
        showCloudRegistrationBottomSheet(
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            button01Text = resourcesProvider.getString(R.string.action_get_license),
            email = email,
            onButton01Click = ChangeEmailAction(
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                onCommit = onCommit,
                onCloseBottomSheet = onCloseBottomSheet,
                resourcesProvider = resourcesProvider,
                changeEmailButtonStyle = changeEmailButtonStyle,
            ),
            onCloseBottomSheet = onCloseBottomSheet,
        )
    }
}
