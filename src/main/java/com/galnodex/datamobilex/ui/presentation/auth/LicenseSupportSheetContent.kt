/*
 * Draws the body of a bottom sheet about license support expiry: a header taken from a string
 * resource, the caller's text as a hint, an optional switch and a continue button. All state is
 * hoisted. The caller supplies the MutableState holders, the sheet state and the coroutine scope,
 * and this class only reads and writes them. The switch writes isNeverAskState. The button marks
 * the selection as a positive commit, starts hiding the sheet, then passes the switch value to
 * onCommit.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.BottomSheetSelectState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.TitleBottomSheetContent
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds no state of its own, so each recomposition reads the current values of the injected
 * MutableState holders.
 */
internal class LicenseSupportSheetContent(
  private val resourcesProvider: ResourcesProvider,
  private val isShowNeverAskState: MutableState<Boolean>,
  private val isNeverAskState: MutableState<Boolean>,
  private val bottomSheetSelectState: MutableState<BottomSheetSelectState>,
  private val coroutineScope: CoroutineScope,
  private val onCommit: (Boolean) -> Unit,
  private val bottomSheetState: AppBottomSheetState,
  private val title: String
) {
  @Composable
  operator fun invoke() {
    // The header always comes from a resource; the constructor's title is shown only as the hint
    // body.
    TitleBottomSheetContent(
      title = resourcesProvider.getString(R.string.dialog_license_support_expire_title),
      bottomContent = {
        Column(modifier = Modifier.padding(vertical = 8.dp)) {
          // When the switch is hidden, isNeverAskState keeps whatever value it already had, and
          // that value is still passed to onCommit.
          if (isShowNeverAskState.value) {
            AppSwitch(
              title = resourcesProvider.getString(R.string.dialog_license_support_not_show_again_message),
              checked = isNeverAskState.value,
              isControlAtEnd = true,
              onCheckedChange = { isNeverAskState.value = it }
            )
          }

          // Commit.Positive is set before the hide starts, so the selection state already records
          // a positive choice when the sheet begins closing.
          AppButton(
            Modifier
              .padding(top = 12.dp)
              .fillMaxWidth(),
            Modifier.fillMaxWidth(),
            resourcesProvider.getString(R.string.dialog_license_support_continue_button),
            onClick = {
              bottomSheetSelectState.value = BottomSheetSelectState.Commit.Positive
              coroutineScope.launch {
                // hide suspends, so it runs in a launched coroutine, and onCommit below is called
                // without waiting for the sheet to finish hiding.
                bottomSheetState.hide()
              }
              onCommit(isNeverAskState.value)
            },
            style = positiveFilledButtonStyle()
          )
        }
      },
      content = { HintText(title) }
    )
  }
}
