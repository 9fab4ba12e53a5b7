/*
 * Builds the body of a sheet for entering a pack value: an optional row of pack chips above a
 * numeric text field. The chip row and the field are both given the same textState, so the field
 * always shows its current value. Focus and keyboard handling are wired in when the sheet first
 * enters composition. onAccept is reached only through the keyboard's Done action.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.google.accompanist.flowlayout.SizeMode
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppTextField
import com.galnodex.datamobilex.ui.base.view.textFieldIconClear

@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun EnterPackSheetContent(
        screenState: DocEnterPackScreenState,
        textState: MutableState<String>,
        resourcesProvider: ResourcesProvider,
        hintEnterResId: Int,
        onAccept: (String) -> Unit,
) {
    // Remembered so that the same requester survives recomposition and stays attached to the
    // field's focusRequester modifier.
    val inputFocusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Rebuilt only when the requester or the keyboard controller instance changes; the controller
    // comes from a composition local and may be null.
    val focusEffect = remember(inputFocusRequester, keyboardController) {
        FocusAndKeyboardEffect(inputFocusRequester, keyboardController)
    }
    // Keyed on Unit, so the effect runs once when the sheet enters composition rather than on
    // every recomposition, and its dispose result is whatever focusEffect returns.
    DisposableEffect(Unit) { focusEffect(this) }
    Column {
        // When there are no packs, no chip row is drawn and only the text field remains.
        if (screenState.packs.isNotEmpty()) {
            FlowRow(
                    modifier = Modifier
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState())
                            .padding(bottom = 12.dp),
                    mainAxisSize = SizeMode.Expand,
                    mainAxisAlignment = MainAxisAlignment.Start,
                    mainAxisSpacing = 12.dp,
                    crossAxisSpacing = 12.dp,
            ) {
                PackChips(screenState, textState)
            }
        }
        // Uses a number keyboard with a Done action and wraps up to three lines. Each Done press
        // builds a new accept action and invokes it with the keyboard action scope.
        AppTextField(
                modifier = Modifier.fillMaxWidth()
                        .focusRequester(inputFocusRequester),
                value = textState.value,
                onValueChange = TextSetAction(textState),
                placeholder = resourcesProvider.getString(hintEnterResId),
                clearButton = textFieldIconClear(textState),
                keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = { KeyboardAcceptAction(onAccept, textState)(this) }),
                singleLine = false,
                maxLines = 3,
        )
    }
}
