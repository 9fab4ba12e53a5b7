/*
 * Renders the body of the demo licence sheet as an object that can be passed wherever a
 * `@Composable () -> Unit` is expected. The caller owns all the state. The switch writes into
 * `isNeverAskState`, and each button reads that value back when clicked. A click first records the
 * chosen commit in `bottomSheetSelectState`, then launches the sheet's hide in the supplied scope,
 * then calls its callback. The callback does not wait for the hide to finish, because `launch`
 * returns without waiting for it.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.ui.base.view.ButtonSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.BottomSheetSelectState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Body of the demo licence bottom sheet: "don't ask again" switch and the two action buttons. */
internal class DemoLicenseInfoBottomSheetContent(
    private val resourcesProvider: ResourcesProvider,
    private val isNeverAskState: MutableState<Boolean>,
    private val bottomSheetSelectState: MutableState<BottomSheetSelectState>,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onGetLicenseClick: (callerChecked: Boolean) -> Unit,
    private val onContinueClick: (checked: Boolean) -> Unit,
) : @Composable () -> Unit {
    /**
     * Reading `isNeverAskState.value` here, inside composition, makes the switch recompose
     * whenever the caller's state changes.
     */
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.padding(vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The switch is controlled. It shows the hoisted value and changes it only through
            // `onCheckedChange`, so the choice persists for as long as the caller keeps the same
            // `MutableState`.
            AppSwitch(
                checked = isNeverAskState.value,
                onCheckedChange = { isNeverAskState.value = it },
                title = resourcesProvider.getString(R.string.dialog_demo_license_info_not_show_again_message),
                enabled = true,
            )
            // The outlined "get licence" button records `Commit.Negative` before hiding starts. It
            // passes the switch's current value to the callback; for example, with the switch off
            // it calls `onGetLicenseClick(false)`.
            AppButton(
                text = resourcesProvider.getString(R.string.dialog_demo_license_info_get_license_button),
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth(),
                contentModifier = Modifier.fillMaxWidth(),
                size = ButtonSize.USUAL,
                style = outlinedButtonStyle(),
                onClick = {
                    bottomSheetSelectState.value = BottomSheetSelectState.Commit.Negative
                    coroutineScope.launch { bottomSheetState.hide() }
                    onGetLicenseClick(isNeverAskState.value)
                },
            )
            // The filled "continue" button follows the same order as the first button but records
            // `Commit.Positive`. For example, with the switch on it calls `onContinueClick(true)`
            // after launching the hide.
            AppButton(
                text = resourcesProvider.getString(R.string.dialog_demo_license_info_continue_button),
                modifier = Modifier
                    .padding(top = 12.dp)
                    .fillMaxWidth(),
                contentModifier = Modifier.fillMaxWidth(),
                size = ButtonSize.USUAL,
                style = positiveFilledButtonStyle(),
                onClick = {
                    bottomSheetSelectState.value = BottomSheetSelectState.Commit.Positive
                    coroutineScope.launch { bottomSheetState.hide() }
                    onContinueClick(isNeverAskState.value)
                },
            )
        }
    }
}
