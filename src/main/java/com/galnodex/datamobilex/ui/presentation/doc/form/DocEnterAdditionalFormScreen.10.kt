package com.galnodex.datamobilex.ui.presentation.doc.form

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.FormDataType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.validator.DateMaskValidator
import com.galnodex.datamobilex.data.validator.EmptyStringValidator
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun showFormTextBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    docForm: DocFormEntity,
    formValue: String,
    isShowKeyboard: Boolean,
    onSelectText: (String) -> Unit,
) {
    // Required fields must not be left empty
    val validators = if (docForm.isRequired) {
        // Optional fields pass null validators, so an empty string can be accepted.
        listOf(
            EmptyStringValidator(
                resourcesProvider.getString(R.string.error_value_data_cant_be_empty)
            )
        )
    } else null
    // show() suspends, so it runs in the caller's scope and this function returns before the sheet
    // is displayed.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.EditText(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS, null)),
                isShowKeyboard = isShowKeyboard,
                value = mutableStateOf(formValue),
                label = docForm.title ?: "",
                action1 = resourcesProvider.getString(R.string.action_accept) to { onSelectText(it) },
                action2 = resourcesProvider.getString(R.string.action_cancel) to {
                    // Cancel only hides the sheet, launching a new coroutine because hide()
                    // suspends and the action lambda is not a suspend context; Accept leaves
                    // closing to onSelectText.
                    coroutineScope.launch { bottomSheetState.hide() }
                },
                validators = validators,
                keyboardType = KeyboardType.Text,
                isEditable = true,
                isSelectAllOnFocus = true,
            )
        )
    }
}

private fun showFormNumberBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    docForm: DocFormEntity,
    formValue: String,
    isShowKeyboard: Boolean,
    onSelectNumber: (String) -> Unit,
) {
    // Required fields must not be left empty
    val validators = if (docForm.isRequired) {
        listOf(
            EmptyStringValidator(
                resourcesProvider.getString(R.string.error_value_data_cant_be_empty)
            )
        )
    } else null
    // Only the Number keyboard constrains input; the value still comes back as a String with no
    // numeric validator.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.EditText(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS, null)),
                isShowKeyboard = isShowKeyboard,
                value = mutableStateOf(formValue),
                label = docForm.title ?: "",
                action1 = resourcesProvider.getString(R.string.action_accept) to { onSelectNumber(it) },
                action2 = resourcesProvider.getString(R.string.action_cancel) to {
                    // As with text, Cancel hides here while Accept leaves closing to
                    // onSelectNumber.
                    coroutineScope.launch { bottomSheetState.hide() }
                },
                validators = validators,
                keyboardType = KeyboardType.Number,
                isEditable = true,
                isSelectAllOnFocus = true,
            )
        )
    }
}

private fun showFormBooleanBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    docForm: DocFormEntity,
    formValue: Boolean?,
    onSelectBoolean: (Boolean) -> Unit,
) {
    // Closing starts enabled only when there is already a value, and onBooleanChanged keeps it in
    // step, so clearing the choice back to null (allowed by isNullable) disables closing again.
    val dataState = mutableStateOf(BottomSheetData(
        state = BottomSheetDataState.SUCCESS,
        closeEnabled = formValue != null
    ))
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.EditBoolean(
                dataState = dataState,
                value = mutableStateOf(formValue),
                label = docForm.title ?: "",
                action1 = resourcesProvider.getString(R.string.action_accept) to { onSelectBoolean(it) },
                onBooleanChanged = {
                    dataState.value = dataState.value.copy(closeEnabled = it != null)
                },
                isNullable = true,
            )
        )
    }
}

private fun showFormDateBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    formValue: String,
    docForm: DocFormEntity,
    mask: String,
    isShowKeyboard: Boolean,
    onSelectDate: (String) -> Unit,
) {
    // The date validator applies even when the field is not required, so the input must always
    // match the mask.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.DatePicker(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                isShowKeyboard = isShowKeyboard,
                label = docForm.title ?: "",
                keyboardType = KeyboardType.Number,
                value = formValue,
                mask = mask,
                validators = listOf(
                    DateMaskValidator(
                        mask = mask,
                        errorWrongLengthByMaskMessage = resourcesProvider.getString(R.string.error_wrong_date_length_by_mask),
                        errorYearIncorrectFormatMessage = resourcesProvider.getString(R.string.error_doc_sn_incorrect_year_format),
                        errorMonthIncorrectFormatMessage = resourcesProvider.getString(R.string.error_doc_sn_incorrect_month_format),
                        errorMonthIncorrectLessMessage = resourcesProvider.getString(R.string.error_doc_sn_incorrect_month_less_title),
                        errorMonthIncorrectMoreMessage = resourcesProvider.getString(R.string.error_doc_sn_incorrect_month_more_title),
                        errorDayIncorrectFormatMessage = resourcesProvider.getString(R.string.error_doc_sn_incorrect_day_format),
                        errorDayIncorrectLessMessage = resourcesProvider.getString(R.string.error_doc_sn_incorrect_day_less_title),
                        errorDayIncorrectMoreMessage = resourcesProvider.getString(R.string.error_doc_sn_incorrect_day_more_with_data_title),
                    )
                ),
                action1 = resourcesProvider.getString(R.string.action_accept) to { onSelectDate(it) },
                action2 = resourcesProvider.getString(R.string.action_cancel) to {
                    // As with text, Cancel hides here while Accept leaves closing to onSelectDate.
                    coroutineScope.launch { bottomSheetState.hide() }
                },
                isEditable = true
            )
        )
    }
}


//region SETUP

private fun setupAppScreenState(appScreenState: AppScreenState, docForm: DocFormEntity?) {
    // Only TEXT and BOOK forms can be filled by scanning; a null docForm gives false, because
    // contains(null) finds no match.
    val canScan =
        arrayOf(FormDataType.TEXT, FormDataType.BOOK).contains(docForm?.dataType)
    appScreenState.canScan = canScan
    // The floating scan button is shown exactly when scanning is allowed.
    appScreenState.hasSoftFloatingScanButton = canScan
}

private fun setupToolbarState(
    screenState: DocEnterAdditionalFormScreenState,
    resourcesProvider: ResourcesProvider,
    toolbarState: AppToolbarState,
) {
    toolbarState.title = getFormTitle(screenState, resourcesProvider)
    // Search is hidden on this screen.
    toolbarState.setupSearch(visible = false)
}

//endregion
