package com.galnodex.datamobilex.ui.presentation.doc.form

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.InputFieldsType
import com.galnodex.datamobilex.common.obj.docForm.DocFormValue
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.form.FormContentEntity
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun DocFormValueView(
    screenState: DocEnterAdditionalFormScreenState,
    entity: DocFormEntity,
    provider: ResourcesProvider,
    sheetState: AppBottomSheetState,
    scope: CoroutineScope
){
    // The editor is chosen by the runtime type of the entered value. Any other DocFormValue kind
    // shows no editor.
    when (val formValue = screenState.enteredValue) {
        is DocFormValue.Text -> {
            val value = formValue.value
            // Remembered per screenState so the callback keeps the same identity across
            // recompositions and doesn't force the child to recompose.
            val textFormValueChanged = remember(screenState) {
                { changedValue: String -> screenState.applyTextFormValue(changedValue) }
            }

            FormTextContent(
                entity = entity,
                provider = provider,
                sheetState = sheetState,
                scope =  scope,
                value = value,
                onSelectText = textFormValueChanged
            )
        }
        is DocFormValue.Number -> {
            val value = formValue.value
            val numberFormValueChanged = remember(screenState) {
                { changedValue: String -> screenState.applyNumberFormValue(changedValue) }
            }

            FormNumberContent(
                entity = entity,
                provider = provider,
                sheetState = sheetState,
                scope =  scope,
                value = value,
                onValueChange = numberFormValueChanged
            )
        }
        is DocFormValue.Bool -> {
            val value = formValue.value
            val booleanFormValueChanged = remember(screenState) {
                { changedValue: Boolean -> screenState.applyBooleanFormValue(changedValue) }
            }

            FormBooleanContent(
                entity = entity,
                sheetState = sheetState,
                scope =  scope,
                value = value,
                onValueChange = booleanFormValueChanged
            )
        }
        is DocFormValue.Date -> {
            val value = formValue.value
            val dateMask = formValue.dateMask
            // Keyed on formValue as well as screenState because the lambda captures
            // formValue.dateMask; keyed on screenState alone, it would keep applying the old mask
            // after the value changes.
            val dateFormValueChanged = remember(screenState, formValue) {
                { changedValue: String -> screenState.applyDateFormValue(changedValue, formValue.dateMask) }
            }

            FormDateContent(
                entity = entity,
                provider = provider,
                sheetState = sheetState,
                scope =  scope,
                value = value,
                dateMask = dateMask,
                onValueChange = dateFormValueChanged
            )
        }
        is DocFormValue.Book -> {
            // Keyed on formValue too because the lambda captures formValue.formContents, which
            // would otherwise stay stale.
            val formBookValueChanged = remember(screenState, formValue) {
                { changedValue: FormContentEntity -> screenState.applyBookFormValue(changedValue, formValue.formContents) }
            }

            FormBookContent(
                entity = entity,
                provider = provider,
                sheetState = sheetState,
                scope =  scope,
                formContents = formValue.formContents,
                name = formValue.name,
                onSelect = formBookValueChanged,
            )
        }
        else -> {}
    }
}

@Composable
private fun FormTextContent(
    entity: DocFormEntity,
    provider: ResourcesProvider,
    sheetState: AppBottomSheetState,
    scope: CoroutineScope,
    value: String,
    onSelectText: (String) -> Unit
){
    val settings = LocalSettingsManager.current
    // Keyed on Unit, so this runs once when the field enters composition, not on every value
    // change. The sheet opens automatically only on first display, and it holds the value from
    // that moment.
    LaunchedEffect(Unit) {
        if(settings.docs().automaticOpenInputFields.contains(InputFieldsType.ADDITIONAL_FORM)){
            showFormTextBottomSheet(
                provider = provider,
                sheetState = sheetState,
                scope = scope,
                form = entity,
                value = value,
                isKeyboardEnable = settings.docs().showKeyboard.isShowKeyboardOnAdditionalForm(),
                onSelect = { text ->
                    scope.launch {
                        // Animate the sheet closed first. invokeOnCompletion then calls the
                        // wrapper's hide(), and it does so even if the animation is cancelled.
                        // onSelectText below does not wait for the animation.
                        sheetState.sheetState.hide()
                    }.invokeOnCompletion { sheetState.hide() }

                    onSelectText(text)
                }
            )
        }
    }

    // Tapping opens the same sheet as the automatic path, using the current value. An empty value
    // shows the hint text.
    OutlinedEditValueButton(
        modifier = Modifier.fillMaxWidth(),
        textModifier = Modifier.fillMaxWidth(),
        text = value,
        textAlign = TextAlign.Start,
        buttonSize = ButtonSize.SMALL,
        defaultText = provider.getString(R.string.hint_additional_form_edit_text),
        onClick = {
            showFormTextBottomSheet(
                provider = provider,
                sheetState = sheetState,
                scope = scope,
                form = entity,
                value = value,
                isKeyboardEnable = settings.docs().showKeyboard.isShowKeyboardOnAdditionalForm(),
                onSelect = { text ->
                    scope.launch {
                        sheetState.sheetState.hide()
                    }.invokeOnCompletion { sheetState.hide() }

                    onSelectText(text)
                }
            )
        }
    )
}
