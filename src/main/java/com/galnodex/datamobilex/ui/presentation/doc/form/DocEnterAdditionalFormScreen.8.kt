package com.galnodex.datamobilex.ui.presentation.doc.form

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.InputFieldsType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The additional-form content composables for number and boolean fields.
// They open the matching bottom sheet automatically when configured, and show an edit button.
@Composable
private fun FormNumberContent(
    entity: DocFormEntity,
    provider: ResourcesProvider,
    state: AppBottomSheetState,
    scope: CoroutineScope,
    value: String,
    onSelect: (String) -> Unit
) {
    val settingsManager = LocalSettingsManager.current

    // Keyed on Unit, so the sheet opens automatically only once per entry into composition. Later
    // changes of value do not reopen it, and the sheet gets the value from the first composition.
    LaunchedEffect(Unit) {
        if (settingsManager.docs().automaticOpenInputFields.contains(InputFieldsType.ADDITIONAL_FORM)) {
            showFormNumberBottomSheet(
                provider,
                state,
                scope,
                entity,
                value,
                settingsManager.docs().showKeyboard.isShowKeyboardOnAdditionalForm(),
                { number ->
                    scope.launch { state.hide() }
                    // hide() runs in its own coroutine, so the selection is delivered at once
                    // rather than after the sheet finishes closing.
                    onSelect(number)
                }
            )
        }
    }

    // Settings are read again on each click, so the current keyboard preference applies when the
    // sheet is opened by hand.
    OutlinedEditValueButton(
        modifier = Modifier.fillMaxWidth(),
        contentModifier = Modifier.fillMaxWidth(),
        currentValueText = value,
        currentValueAlign = TextAlign.Start,
        buttonSize = ButtonSize.SMALL,
        defaultValueText = provider.getString(R.string.hint_additional_form_edit_number),
        onClick = {
            showFormNumberBottomSheet(
                provider,
                state,
                scope,
                entity,
                value,
                settingsManager.docs().showKeyboard.isShowKeyboardOnAdditionalForm(),
                { number ->
                    scope.launch { state.hide() }
                    onSelect(number)
                }
            )
        }
    )
}

@Composable
private fun FormBooleanContent(
    entity: DocFormEntity,
    state: AppBottomSheetState,
    scope: CoroutineScope,
    value: Boolean?,
    onSelect: (Boolean) -> Unit
) {
    val provider = LocalResources.current
    val settingsManager = LocalSettingsManager.current

    // Same one-time automatic opening as the number field. No keyboard preference is passed for
    // the boolean sheet.
    LaunchedEffect(Unit) {
        if (settingsManager.docs().automaticOpenInputFields.contains(InputFieldsType.ADDITIONAL_FORM)) {
            showFormBooleanBottomSheet(
                provider,
                state,
                scope,
                entity,
                value,
                { selected ->
                    scope.launch { state.hide() }
                    onSelect(selected)
                }
            )
        }
    }

    OutlinedEditValueButton(
        modifier = Modifier.fillMaxWidth(),
        contentModifier = Modifier.fillMaxWidth(),
        currentValueText = when(value){
            // A null value maps to null text rather than "no", keeping an unset answer distinct
            // from false.
            true -> provider.getString(R.string.title_boolean_additional_form_value_yes)
            false -> provider.getString(R.string.title_boolean_additional_form_value_no)
            else -> null
        },
        currentValueAlign = TextAlign.Start,
        buttonSize = ButtonSize.SMALL,
        defaultValueText = provider.getString(R.string.hint_additional_form_edit_boolean),
        onClick = {
            showFormBooleanBottomSheet(
                provider,
                state,
                scope,
                entity,
                value,
                { selected ->
                    scope.launch { state.hide() }
                    onSelect(selected)
                }
            )
        }
    )
}
