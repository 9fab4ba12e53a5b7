package com.galnodex.datamobilex.ui.presentation.doc.form

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.InputFieldsType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.form.FormContentEntity
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun FormDateContent(
  docForm: DocFormEntity,
  resourcesProvider: ResourcesProvider,
  bottomSheetState: AppBottomSheetState,
  formValue: String,
  coroutineScope: CoroutineScope,
  mask: String,
  onSelectDate: (String) -> Unit,
) {
  val settingsManager = LocalSettingsManager.current

  // Keyed on Unit, so the sheet opens by itself once when this field enters composition, not on
  // every recomposition, and only if the document settings list ADDITIONAL_FORM among the fields
  // to open automatically.
  LaunchedEffect(Unit) {
    if (settingsManager.docs().automaticOpenInputFields.contains(InputFieldsType.ADDITIONAL_FORM)) {
      // The keyboard setting is read when the effect runs. The button below reads it again at
      // click time, so a later change applies on the next tap.
      val showKeyboard = settingsManager.docs().showKeyboard.isShowKeyboardOnAdditionalForm
      // The caller's callback runs first, then hiding is launched as a separate coroutine.
      showFormDateBottomSheet(
        resourcesProvider,
        bottomSheetState,
        coroutineScope,
        formValue,
        docForm,
        mask,
        showKeyboard,
        onSelectDate = { value ->
          onSelectDate.invoke(value)
          coroutineScope.launch { bottomSheetState.hide() }
        }
      )
    }
  }

  // Tapping opens the same date sheet whatever the auto-open setting says.
  AppButton(
    titleModifier = Modifier.fillMaxWidth(),
    modifier = Modifier.fillMaxWidth(),
    title = formValue,
    hint = resourcesProvider.getString(R.string.hint_additional_form_edit_date),
    buttonStyle = ButtonSize.SMALL.outlinedButtonStyle(TextAlign.Start),
    btnStartIcon = R.drawable.icon_calendar,
    onClick = {
      val showKeyboard = settingsManager.docs().showKeyboard.isShowKeyboardOnAdditionalForm
      showFormDateBottomSheet(
        resourcesProvider,
        bottomSheetState,
        coroutineScope,
        formValue,
        docForm,
        mask,
        showKeyboard,
        onSelectDate = { value ->
          onSelectDate.invoke(value)
          coroutineScope.launch { bottomSheetState.hide() }
        }
      )
    },
  )
}

@Composable
private fun FormBookContent(
  docForm: DocFormEntity,
  resourcesProvider: ResourcesProvider,
  bottomSheetState: AppBottomSheetState,
  coroutineScope: CoroutineScope,
  formContents: List<FormContentEntity>,
  formContentValue: String,
  onSelectForm: (FormContentEntity) -> Unit,
) {
  val settingsManager = LocalSettingsManager.current

  // Same one-time auto-open rule as the date field, gated by ADDITIONAL_FORM.
  LaunchedEffect(Unit) {
    if (settingsManager.docs().automaticOpenInputFields.contains(InputFieldsType.ADDITIONAL_FORM)) {
      showFormBookBottomSheet(
        resourcesProvider,
        bottomSheetState,
        coroutineScope,
        docForm,
        formContents,
        onSelectForm = { entity ->
          onSelectForm.invoke(entity)
          coroutineScope.launch { bottomSheetState.hide() }
        }
      )
    }
  }

  OutlinedEditListButton(
    titleModifier = Modifier.fillMaxWidth(),
    modifier = Modifier.fillMaxWidth(),
    title = formContentValue,
    textAlign = TextAlign.Start,
    btnSize = ButtonSize.SMALL,
    hint = resourcesProvider.getString(R.string.hint_additional_form_edit_book),
    onClick = {
      showFormBookBottomSheet(
        resourcesProvider,
        bottomSheetState,
        coroutineScope,
        docForm,
        formContents,
        onSelectForm = { entity ->
          onSelectForm.invoke(entity)
          coroutineScope.launch { bottomSheetState.hide() }
        }
      )
    },
  )
}

// Region: Bottom sheets
private fun showFormBookBottomSheet(
  resourcesProvider: ResourcesProvider,
  bottomSheetState: AppBottomSheetState,
  coroutineScope: CoroutineScope,
  docForm: DocFormEntity,
  formContents: List<FormContentEntity>,
  onSelectForm: (FormContentEntity) -> Unit,
) {
  // Created fresh on every call as plain state, not remembered across calls. It starts at SUCCESS
  // with the interface unblocked, so the list is usable at once.
  val listState = mutableStateOf(BottomSheetData(
    dataState = BottomSheetDataState.SUCCESS,
    blockInterface = false
  ))

  coroutineScope.launch {
    // show suspends, so it is launched in the caller's scope and this function returns before the
    // sheet appears. Nothing is preselected, and a null form title becomes an empty header.
    bottomSheetState.show(content = AppBottomSheetState.Content.SelectFromFlowList(
      dataState = listState,
      initialSelectedItem = mutableStateOf<FormContentEntity?>(null),
      title = docForm.title.orEmpty(),
      recordsFlow = formContents,
      onSearch = { _ ->
        listState.value = listState.value.copy(dataState = BottomSheetDataState.PROGRESS)
        listState.value = listState.value.copy(dataState = BottomSheetDataState.SUCCESS)
      },
      onResetSearch = { },
      acceptButton = resourcesProvider.getString(R.string.action_accept) to { item ->
        // Invoke select record callback
        onSelectForm.invoke(item)
      }
    ))
  }
}
// Endregion: Bottom sheets
