/*
 * Builds the Compose screen and glue code for entering one additional-form value during a document
 * step. DocEnterAdditionalFormScreenContent shows either a loading indicator or a list with a
 * document details card and attribute cards colored by logged against task quantity. The bottom
 * bar renders an editor chosen by the entered value's kind. Each editor opens a sheet on the
 * shared AppBottomSheetState, and the accepted value goes back into the screen state through its
 * apply methods until the accept button passes it to the view model. handleViewModelEvent turns
 * view-model events into navigation, task-exceed sheets or notifications, and the setup functions
 * configure the screen, toolbar and bottom bar holders.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributesEntity
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.presentation.doc.form.DocEnterAdditionalFormScreenState.ScreenState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.docDetailItemError
import com.galnodex.datamobilex.theme.docDetailItemInProcess
import com.galnodex.datamobilex.theme.docDetailItemSuccess
import com.galnodex.datamobilex.theme.docDetailItemUsual
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.DocFormEnterMode
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.core.ext.rememberInvoke
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalInnerBottomSheetState
import com.galnodex.datamobilex.theme.LocalLicenseProvider
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.DocDetailsCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.text.style.TextAlign
import com.galnodex.datamobilex.common.enums.InputFieldsType
import com.galnodex.datamobilex.common.obj.docForm.DocFormValue
import com.galnodex.datamobilex.domain.entities.form.FormContentEntity
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.common.enums.FormDataType
import com.galnodex.datamobilex.data.validator.DateMaskValidator
import com.galnodex.datamobilex.data.validator.EmptyStringValidator
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.common.obj.docForm.DocFormNavigationData
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.theme.PreviewHelper

/**
 * Suspends until the sheet's hide call returns and does nothing else, so closing the task-exceed
 * sheet this way commits nothing.
 */
private suspend fun hideTaskExceedSheetOnDismiss(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}

/**
 * Hides the task-exceed sheet first and only then runs onCommit. Because hideTaskExceedSheet
 * suspends, onCommit starts only after the hide call has returned.
 */
private suspend fun hideTaskExceedSheetThenCommit(
    bottomSheetState: AppBottomSheetState,
    onCommit: () -> Unit,
) {
    hideTaskExceedSheet(bottomSheetState)
    onCommit()
}

/**
 * A plain suspend wrapper around the sheet's hide call, used by hideTaskExceedSheetThenCommit.
 */
private suspend fun hideTaskExceedSheet(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}

@Composable
fun DocEnterAdditionalFormScreenContent(
    model: DocEnterAdditionalFormViewModel,
    state: DocEnterAdditionalFormScreenState,
    lazyListState: LazyListState
) {
    // Only LOADING and USUAL draw anything; every other state falls into the empty else branch and
    // leaves the area blank. USUAL also needs a loaded docForm, so a null form draws nothing
    // either.
    when (state.state) {
        // Состояние загрузки данных.
        ScreenState.LOADING -> LoadingScreenContent()
        ScreenState.USUAL -> {
            state.docForm?.let { form ->
                ScreenDataContent(
                    entity = form,
                    state = state,
                    lazyListState = lazyListState,
                    model = model
                )
            }
        }

        else -> {}
    }
}

/**
 * --- LOADING --- Состояние загрузки данных.
 */
@Composable
private fun LoadingScreenContent() {
    // Fills the whole content area with the theme's loadDataIndicator padding and centers the
    // indicator in it.
    Box(
        Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator), contentAlignment = Alignment.Center
    ) { LoadDataIndicator() }
}

/**
 * --- USUAL --- Состояние отображения данных (обычное, успешное).
 */
@Composable
private fun ScreenDataContent(
    entity: DocFormEntity,
    state: DocEnterAdditionalFormScreenState,
    lazyListState: LazyListState,
    model: DocEnterAdditionalFormViewModel
) {
    // Форма с разбиением на строки.
    if (entity.formType == DocFormType.ROW) {
        // Only ROW forms get this list; any other form type leaves the screen empty. The scroll
        // state comes from the caller, so the caller keeps the scroll position across
        // recompositions of this function.
        LazyColumn(
            Modifier.fillMaxSize(),
            lazyListState,
            AppPadding.content,
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            /*
                Заголовок окна
             */
            item {
                // The details card is the first list item, so it scrolls away with the attribute
                // rows instead of staying pinned.
                DocDetailsView(state.contentData, model)
            }
            /*
                Реквизиты
             */
            items(state.attributes) { filledAttribute ->
                AttributesManualEnterContent(
                    entity = entity,
                    attributes = filledAttribute,
                    onClicked = remember(model) { ScreenDataContentSelectLambda(model) }
                )
            }
        }
    }
}

/**
 * Draws at most one card per attribute group: the first filled attribute whose number equals the
 * form's attributeNum. If getFilledAttributes has no such entry, the group renders nothing. The
 * inner call resolves to the three-argument overload below, which does the drawing.
 */
@Composable
internal fun AttributesManualEnterContent(
    entity: DocFormEntity,
    attributes: DocFormAttributesEntity,
    onClicked: (DocFormAttributeEntity) -> Unit
) {
    // Поиск заполненного реквизита с номером, заданным в форме.
    attributes.getFilledAttributes().firstOrNull { it.number == entity.attributeNum }?.let { attribute ->
        AttributesManualEnterContent(
            attributes,
            attribute,
            onClicked
        )
    }
}

// Draws a manual-entry attribute card, colored by how far the logged quantity
// has got toward the task quantity.
@Composable
internal fun AttributesManualEnterContent(
    attributes: DocFormAttributesEntity,
    attribute: DocFormAttributeEntity,
    onClicked: (DocFormAttributeEntity) -> Unit
) {
    val settingsManager = LocalSettingsManager.current

    // Prefers the display name. When valueName is null or empty it falls back to the raw value,
    // and when both are missing the title is an empty string.
    val title = attribute.valueName.orEmpty().ifEmpty { attribute.value.orEmpty() }
    // The quantities belong to the whole group rather than to the single attribute, so the color
    // reflects the group's totals.
    val logQty = attributes.logQty
    val taskQty = attributes.taskQty

    // Цвета в зависимости от суммы.
    val colors = when {
        // Branch order matters: zero logged is checked first, so logQty 0 with taskQty 0 stays
        // usual rather than success. For taskQty 5, logQty 3 is in process, 5 is success and 6 is
        // error. Exact float equality is used, so a logged 4.9999 against 5 counts as in process.
        logQty == 0.0F -> MaterialTheme.colors.docDetailItemUsual
        logQty < taskQty -> MaterialTheme.colors.docDetailItemInProcess
        logQty == taskQty -> MaterialTheme.colors.docDetailItemSuccess
        // The else branch below is reached only when none of the comparisons holds, which for
        // floats happens when a quantity is NaN.
        logQty > taskQty -> MaterialTheme.colors.docDetailItemError
        else -> MaterialTheme.colors.docDetailItemUsual
    }

    // The card takes its intrinsic maximum height so the fillMaxHeight color strip inside can
    // stretch to the full card height. Tapping anywhere on the card passes this attribute to
    // onClicked.
    AppCard(
        modifier = Modifier
            .height(IntrinsicSize.Max),
        onClick = { onClicked(attribute) }
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // An 8 dp strip at the card's left edge, painted in the primary of the chosen progress
            // colors.
            Spacer(
                modifier = Modifier
                    .background(colors.primary)
                    .width(8.dp)
                    .fillMaxHeight()
            )
            // Данные.
            AppCardBox(
                modifier = Modifier.weight(1f)
            ) {
                // The same colors and quantities are forwarded so the text block matches the
                // strip.
                AttributeCardContent(
                    title = title,
                    settingsManager = settingsManager,
                    colors = colors,
                    logQty = logQty,
                    taskQty = taskQty
                )
            }
        }

    }
}

/**
 * Builds the details card for the current document line from the screen data and from composition
 * locals for settings, document, doc info and both bottom sheets.
 */
@Composable
internal fun DocDetailsView(
    data: DocEnterAdditionalFormScreenState.ContentData,
    model: DocEnterAdditionalFormViewModel
) {
    val settingsManager = LocalSettingsManager.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current
    val appBottomSheetState = LocalBottomSheetState.current
    val innerBottomSheetState = LocalInnerBottomSheetState.current
    // The scope is tied to this composable, so coroutines launched from the card callbacks are
    // cancelled when it leaves composition.
    val scope = rememberCoroutineScope()

    // Task-exceed action and kit mode come from the document's settings for the current operation
    // type. currentStep is force-unwrapped, so the doc navigator must already have a current step
    // or composition throws a NullPointerException. The card is fixed to editable, the ARTS view
    // mode, no quick actions and no kits.
    val cardData = DocDetailCardViewData(
        model.snDocFormatUseCase,
        data.isAllowsTaskCheckByLicense,
        data.docView,
        data.label,
        data.filter,
        isReadOnly = false,
        operationType = docInfo.operationType,
        taskExceedAction = doc.getSettingsByType(docInfo.operationType).taskExceedAction,
        viewMode = DocFilterViewModeInMix.ARTS,
        quickActionsList = listOf(),
        countDecimalSymbolsInQty = settingsManager.docs().countDecimalSymbolsInQty,
        currency = settingsManager.general().currency.orEmpty(),
        artAttrs = settingsManager.artAttrs(),
        currentStep = LocalDocNavigator.current.currentStep!!,
        artNameOverflowMode = settingsManager.general().artNameOverflowMode,
        isUseBasicCoef = true,
        fastOperations = data.fastOperations,
        withKits = false,
        kitMode = doc.getSettingsByType(docInfo.operationType).useKitMode,
        isManualApplyArt = doc.template.isManualApplyArt,
        isNeedUpdateArtRestAfterScan = settingsManager.docs().isNeedUpdateArtRestAfterScan
    )

    // Launched rather than called directly, because showArtName suspends and a click handler
    // cannot.
    val onShowArtName: (String) -> Unit = { text ->
        scope.launch { showArtName(appBottomSheetState, text) }
    }
    val rememberedOnShowArtName = rememberInvoke(onShowArtName)

    // Fast operations run in the same composable scope against the inner bottom sheet, not the
    // app-level one, with the document and the screen data passed along.
    val onFastActionClicked: (DocDetailCardViewData.CardFastOperation) -> Unit = { op ->
        scope.launch { runFastOperation(op, innerBottomSheetState, doc, data) }
    }
    val rememberedOnFastActionClicked = rememberInvoke(onFastActionClicked)

    // The card always shows additional data; only the image flag depends on settings.
    DocDetailsCard(
        modifier = Modifier.fillMaxWidth(),
        docDetails = data.docDetails,
        doc = doc,
        viewData = cardData,
        // Without photo loading the flag follows the license demo mode
        isNeedShowImage = if (settingsManager.general().typeLoadPhoto == TypeLoadPhoto.NOT_LOAD) {
            LocalLicenseProvider.current.isDemoMode()
        } else {
            true
        },
        image = data.imageFile,
        withAdditionalData = true,
        onShowArtName = rememberedOnShowArtName,
        onFastActionClicked = rememberedOnFastActionClicked
    )

}

/**
 * Draws the bottom bar's top content; setupBottomBarState hands it to DocBottomBarState as a
 * lambda.
 */
@Composable
internal fun BottomBarContent(
    state: DocEnterAdditionalFormScreenState,
    appBottomSheetState: AppBottomSheetState,
    scope: CoroutineScope,
    model: DocEnterAdditionalFormViewModel
) {
    val provider = LocalResources.current
    // The manual-entry bar appears only when the form's enter mode is not DEFAULT. A null docForm
    // also passes this check, but the let below then draws nothing.
    if (state.docForm?.enterMode != DocFormEnterMode.DEFAULT) {
        state.docForm?.let { docForm ->
            val onEnter = remember(state, model) {
                {
                    // Reads enteredValue at tap time, not at composition time. A null value makes
                    // the tap do nothing, and any checks before committing are left to the view
                    // model's checkAndCommitValue.
                    val value = state.enteredValue
                    if (value != null) {
                        model.checkAndCommitValue(value)
                    }
                }
            }

            ManualEnterBottomBarContent(state, appBottomSheetState, scope, provider, docForm, onEnter)
        }
    }
}

// Bottom bar of the manual entry form: the value view with a footer button that commits the entered value.
@Composable
private fun ManualEnterBottomBarContent(
    state: DocEnterAdditionalFormScreenState,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    provider: ResourcesProvider,
    entity: DocFormEntity,
    onCommitValue: () -> Unit,
) {
    // Enabled once a value is filled in, or when the form field is not required.
    val isPrimaryButtonEnabled by remember {
        // remember has no keys, so the derived state keeps reading the state object from the first
        // composition; derivedStateOf recomputes only when snapshot state it read changes. A null
        // docForm falls to true through the elvis and counts as required, so only a filled value
        // enables the button. A non-required form enables it even with nothing entered.
        derivedStateOf { state.enteredValue?.isFilled() == true || !(state.docForm?.isRequired ?: true) }
    }
    Box(
        modifier = Modifier.padding(AppPadding.content),
    ) {
        Column {
            // Dispatches on the kind of the entered value and draws the matching editor.
            DocFormValueView(state, entity, provider, bottomSheetState, coroutineScope)
            Spacer(modifier = Modifier.height(8.dp))
            // Commit (ACTION_ACCEPT) button.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = Color.White)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                // The style uses the same flag as enabled, so the disabled look and the disabled
                // click stay in step.
                AppButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = provider.getString(R.string.action_accept),
                    enabled = isPrimaryButtonEnabled,
                    style = positiveFilledButtonStyle(enabled = isPrimaryButtonEnabled),
                    onClick = remember(onCommitValue) { { onCommitValue() } }
                )
            }
        }
    }
}

/**
 * Picks one editor by the runtime type of enteredValue; a null or any other kind of value renders
 * nothing. Each change callback writes back into the screen state through the matching apply
 * method, which is how an accepted sheet value reaches the commit button.
 */
@Composable
private fun DocFormValueView(
    screenState: DocEnterAdditionalFormScreenState,
    entity: DocFormEntity,
    provider: ResourcesProvider,
    sheetState: AppBottomSheetState,
    scope: CoroutineScope
){
    when (val formValue = screenState.enteredValue) {
        is DocFormValue.Text -> {
            val value = formValue.value
            // Keyed on the screen state, so the callback is rebuilt only when a different state
            // object arrives.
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
            // Numbers are held as text here, matching the String result of the number sheet.
            val value = formValue.value
            val numberFormValueChanged = remember(screenState) {
                { changedValue: String -> screenState.applyNumberFormValue(changedValue) }
            }

            FormNumberContent(
                entity = entity,
                provider = provider,
                state = sheetState,
                scope =  scope,
                value = value,
                onSelect = numberFormValueChanged
            )
        }
        is DocFormValue.Bool -> {
            // value is Boolean? here: null means nothing has been chosen yet, and the sheet uses
            // that to keep accept disabled.
            val value = formValue.value
            val booleanFormValueChanged = remember(screenState) {
                { changedValue: Boolean -> screenState.applyBooleanFormValue(changedValue) }
            }

            FormBooleanContent(
                entity = entity,
                state = sheetState,
                scope =  scope,
                value = value,
                onSelect = booleanFormValueChanged
            )
        }
        is DocFormValue.Date -> {
            val value = formValue.value
            val dateMask = formValue.dateMask
            // Keyed on formValue as well, because the callback reads its dateMask; a new Date
            // value with another mask gets a fresh callback.
            val dateFormValueChanged = remember(screenState, formValue) {
                { changedValue: String -> screenState.applyDateFormValue(changedValue, formValue.dateMask) }
            }

            FormDateContent(
                docForm = entity,
                resourcesProvider = provider,
                bottomSheetState = sheetState,
                coroutineScope =  scope,
                formValue = value,
                mask = dateMask,
                onSelectDate = dateFormValueChanged
            )
        }
        is DocFormValue.Book -> {
            // Keyed on formValue as well, since the callback passes the current list of form
            // contents along with the chosen entry.
            val formBookValueChanged = remember(screenState, formValue) {
                { changedValue: FormContentEntity -> screenState.applyBookFormValue(changedValue, formValue.formContents) }
            }

            // The button shows the current entry's name, while the sheet lists all of
            // formContents.
            FormBookContent(
                docForm = entity,
                resourcesProvider = provider,
                bottomSheetState = sheetState,
                coroutineScope =  scope,
                formContents = formValue.formContents,
                formContentValue = formValue.name,
                onSelectForm = formBookValueChanged,
            )
        }
        else -> {}
    }
}

/**
 * Text editor: a button showing the current text that opens the text sheet, and that can also open
 * it once automatically.
 */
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
    // LaunchedEffect(Unit) runs once when this editor enters composition, so the sheet opens
    // automatically only on first display and only when ADDITIONAL_FORM is in
    // automaticOpenInputFields, not on each recomposition. The text passed in is the value
    // captured at that moment.
    LaunchedEffect(Unit) {
        if(settings.docs().automaticOpenInputFields.contains(InputFieldsType.ADDITIONAL_FORM)){
            showFormTextBottomSheet(
                resourcesProvider = provider,
                bottomSheetState = sheetState,
                coroutineScope = scope,
                docForm = entity,
                formValue = value,
                isShowKeyboard = settings.docs().showKeyboard.isShowKeyboardOnAdditionalForm,
                onSelectText = { text ->
                    scope.launch {
                        // The sheet is hidden in its own coroutine; onSelectText below does not
                        // wait for the animation.
                        sheetState.hide()
                    }

                    onSelectText(text)
                }
            )
        }
    }

    // Manual path: opens the same sheet with the value shown on the button at tap time, reading
    // the keyboard setting again at the tap.
    OutlinedEditValueButton(
        modifier = Modifier.fillMaxWidth(),
        contentModifier = Modifier.fillMaxWidth(),
        text = value,
        textAlign = TextAlign.Start,
        size = ButtonSize.SMALL,
        placeholder = provider.getString(R.string.hint_additional_form_edit_text),
        onClick = {
            showFormTextBottomSheet(
                resourcesProvider = provider,
                bottomSheetState = sheetState,
                coroutineScope = scope,
                docForm = entity,
                formValue = value,
                isShowKeyboard = settings.docs().showKeyboard.isShowKeyboardOnAdditionalForm,
                onSelectText = { text ->
                    scope.launch {
                        sheetState.hide()
                    }

                    onSelectText(text)
                }
            )
        }
    )
}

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

    // Same one-shot automatic opening as the text editor: on first composition only, and only when
    // ADDITIONAL_FORM is configured to open automatically.
    LaunchedEffect(Unit) {
        if (settingsManager.docs().automaticOpenInputFields.contains(InputFieldsType.ADDITIONAL_FORM)) {
            showFormNumberBottomSheet(
                provider,
                state,
                scope,
                entity,
                value,
                settingsManager.docs().showKeyboard.isShowKeyboardOnAdditionalForm,
                { number ->
                    scope.launch { state.hide() }
                    // The hide is launched and not awaited, so onSelect runs while the sheet may
                    // still be closing.
                    onSelect(number)
                }
            )
        }
    }

    // Same button as the text editor but with the number placeholder; the value stays a String.
    OutlinedEditValueButton(
        modifier = Modifier.fillMaxWidth(),
        contentModifier = Modifier.fillMaxWidth(),
        text = value,
        textAlign = TextAlign.Start,
        size = ButtonSize.SMALL,
        placeholder = provider.getString(R.string.hint_additional_form_edit_number),
        onClick = {
            showFormNumberBottomSheet(
                provider,
                state,
                scope,
                entity,
                value,
                settingsManager.docs().showKeyboard.isShowKeyboardOnAdditionalForm,
                { number ->
                    scope.launch { state.hide() }
                    onSelect(number)
                }
            )
        }
    )
}

/**
 * Boolean editor; unlike the other editors it reads the resources provider from the composition
 * local instead of taking it as a parameter.
 */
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

    // Same one-shot automatic opening as the other editors; this sheet takes no keyboard flag.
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

    // true and false map to the yes and no strings, and a null value passes null text next to the
    // boolean placeholder.
    OutlinedEditValueButton(
        modifier = Modifier.fillMaxWidth(),
        contentModifier = Modifier.fillMaxWidth(),
        text = when(value){
            true -> provider.getString(R.string.title_boolean_additional_form_value_yes)
            false -> provider.getString(R.string.title_boolean_additional_form_value_no)
            else -> null
        },
        textAlign = TextAlign.Start,
        size = ButtonSize.SMALL,
        placeholder = provider.getString(R.string.hint_additional_form_edit_boolean),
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

/**
 * Date editor; the mask travels with the value so the sheet can validate input against it.
 */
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

  LaunchedEffect(Unit) {
    if (settingsManager.docs().automaticOpenInputFields.contains(InputFieldsType.ADDITIONAL_FORM)) {
      val showKeyboard = settingsManager.docs().showKeyboard.isShowKeyboardOnAdditionalForm
      // Here onSelectDate runs before the hide is launched, the reverse of the text, number and
      // boolean editors, where the hide is launched first.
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

  // Uses AppButton with the small outlined style and a calendar icon rather than
  // OutlinedEditValueButton.
  AppButton(
    contentModifier = Modifier.fillMaxWidth(),
    modifier = Modifier.fillMaxWidth(),
    text = formValue,
    placeholder = resourcesProvider.getString(R.string.hint_additional_form_edit_date),
    size = ButtonSize.SMALL,
    style = outlinedButtonStyle(ButtonSize.SMALL, TextAlign.Start),
    leadingIconId = R.drawable.icon_calendar,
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

/**
 * Reference-book editor: picks one FormContentEntity from formContents and shows the current
 * entry's name.
 */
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

  LaunchedEffect(Unit) {
    if (settingsManager.docs().automaticOpenInputFields.contains(InputFieldsType.ADDITIONAL_FORM)) {
      // The selection callback runs first and the hide is launched after it, the same order as the
      // date editor.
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

  // The list-style edit button, matching a choice from a list rather than free input.
  OutlinedEditListButton(
    contentModifier = Modifier.fillMaxWidth(),
    modifier = Modifier.fillMaxWidth(),
    text = formContentValue,
    textAlign = TextAlign.Start,
    size = ButtonSize.SMALL,
    placeholder = resourcesProvider.getString(R.string.hint_additional_form_edit_book),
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
  // Created fresh on every call as plain state, not remembered across calls. It starts at SUCCESS,
  // so the list is usable at once.
  val listState = mutableStateOf(BottomSheetData(state = BottomSheetDataState.SUCCESS))

  coroutineScope.launch {
    // show suspends, so it is launched in the caller's scope and this function returns before the
    // sheet appears. Nothing is preselected, and a null form title becomes an empty header. The
    // sheet's own search filters the records.
    bottomSheetState.show(content = AppBottomSheetState.Content.SelectFromFlowList(
      dataState = listState,
      // the tapped record's index, read by Accept (without it Accept got no record)
      selectedValueState = mutableStateOf(-1),
      title = docForm.title.orEmpty(),
      values = formContents,
      textItem = { _, item -> item.value.orEmpty() },
      positive = resourcesProvider.getString(R.string.action_accept) to { _, item ->
        // Invoke select record callback
        onSelectForm.invoke(item)
      }
    ))
  }
}
// Endregion: Bottom sheets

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
        // Required forms get one validator that rejects an empty string with the cannot-be-empty
        // message; optional forms pass null validators.
        listOf(
            EmptyStringValidator(
                resourcesProvider.getString(R.string.error_value_data_cant_be_empty)
            )
        )
    } else null
    // Launched in the caller's scope so this non-suspend function can be called from click
    // handlers and effects; it returns before the sheet is shown.
    coroutineScope.launch {
        // The sheet starts in SUCCESS with its own value state seeded from formValue, so edits
        // stay inside the sheet until accept hands the text to onSelectText. Cancel only hides the
        // sheet; hiding after accept is left to the onSelectText the caller supplies.
        bottomSheetState.show(
            AppBottomSheetState.Content.EditText(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS, null)),
                isShowKeyboard = isShowKeyboard,
                valueState = mutableStateOf(formValue),
                title = docForm.title ?: "",
                positive = resourcesProvider.getString(R.string.action_accept) to { onSelectText(it) },
                negative = resourcesProvider.getString(R.string.action_cancel) to {
                    coroutineScope.launch { bottomSheetState.hide() }
                },
                validators = validators,
                keyboardType = KeyboardType.Text,
            )
        )
    }
}

/**
 * Same sheet as the text one except for the number keyboard; the result is still a String.
 */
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
        // Same required-only empty check as the text sheet.
        listOf(
            EmptyStringValidator(
                resourcesProvider.getString(R.string.error_value_data_cant_be_empty)
            )
        )
    } else null
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.EditText(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS, null)),
                isShowKeyboard = isShowKeyboard,
                valueState = mutableStateOf(formValue),
                title = docForm.title ?: "",
                positive = resourcesProvider.getString(R.string.action_accept) to { onSelectNumber(it) },
                negative = resourcesProvider.getString(R.string.action_cancel) to {
                    coroutineScope.launch { bottomSheetState.hide() }
                },
                validators = validators,
                keyboardType = KeyboardType.Number,
            )
        )
    }
}

/**
 * Yes/no sheet for boolean fields, reporting the chosen value through onSelectBoolean.
 */
private fun showFormBooleanBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    docForm: DocFormEntity,
    formValue: Boolean?,
    onSelectBoolean: (Boolean) -> Unit,
) {
    // Accepting starts enabled only when there is already a value; any choice made in the sheet
    // enables it.
    val dataState = mutableStateOf(BottomSheetData(
        state = BottomSheetDataState.SUCCESS,
        isPositiveEnabled = formValue != null
    ))
    // A null value is seeded as false in the sheet, and the accept button starts disabled in that
    // case, so the prefilled false has to be chosen in the sheet before it can be accepted.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.EditBoolean(
                dataState = dataState,
                valueState = mutableStateOf(formValue ?: false),
                title = docForm.title ?: "",
                positive = resourcesProvider.getString(R.string.action_accept) to { onSelectBoolean(it) },
                onValueChange = {
                    // Any choice made in the sheet enables accepting it.
                    dataState.value = dataState.value.copy(isPositiveEnabled = true)
                    it
                },
            )
        )
    }
}

/**
 * Date sheet; unlike the text and number sheets its validators do not depend on isRequired.
 */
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
    // Launched in the caller's scope like the other form sheets, so this function returns before
    // the sheet appears.
    coroutineScope.launch {
        // Every date entry goes through one DateMaskValidator built for the given mask, with
        // separate messages for a wrong length and for bad year, month and day parts. Cancel only
        // hides; hiding after accept is left to onSelectDate's caller.
        bottomSheetState.show(
            AppBottomSheetState.Content.DatePicker(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                isShowKeyboard = isShowKeyboard,
                title = docForm.title ?: "",
                keyboardType = KeyboardType.Number,
                currentValue = formValue,
                mask = mask,
                validators = listOf(
                    DateMaskValidator(
                        mask = mask,
                        wrongLengthErrorMessage = resourcesProvider.getString(R.string.error_wrong_date_length_by_mask),
                        wrongYearFormatErrorMessage = resourcesProvider.getString(R.string.error_doc_sn_incorrect_year_format),
                        wrongMonthFormatErrorMessage = resourcesProvider.getString(R.string.error_doc_sn_incorrect_month_format),
                        tooSmallMonthErrorMessage = resourcesProvider.getString(R.string.error_doc_sn_incorrect_month_less_title),
                        tooBigMonthErrorMessage = resourcesProvider.getString(R.string.error_doc_sn_incorrect_month_more_title),
                        wrongDayFormatErrorMessage = resourcesProvider.getString(R.string.error_doc_sn_incorrect_day_format),
                        tooSmallDateErrorMessage = resourcesProvider.getString(R.string.error_doc_sn_incorrect_day_less_title),
                        tooBigDateErrorMessageFormatted = resourcesProvider.getString(R.string.error_doc_sn_incorrect_day_more_with_data_title),
                    )
                ),
                positive = resourcesProvider.getString(R.string.action_accept) to { onSelectDate(it) },
                negative = resourcesProvider.getString(R.string.action_cancel) to {
                    coroutineScope.launch { bottomSheetState.hide() }
                },)
        )
    }
}

//region SETUP

internal fun setupAppScreenState(appScreenState: AppScreenState, docForm: DocFormEntity?) {
    // Scanning is offered only for TEXT and BOOK forms. A null form gives a null dataType, which
    // matches neither entry, so scanning is off.
    val canScan =
        arrayOf(FormDataType.TEXT, FormDataType.BOOK).contains(docForm?.dataType)
    // The soft floating scan button follows the same flag as scanning itself.
    appScreenState.canScan = canScan
    appScreenState.hasSoftFloatingScanButton = canScan
}

internal fun setupToolbarState(
    screenState: DocEnterAdditionalFormScreenState,
    resourcesProvider: ResourcesProvider,
    toolbarState: AppToolbarState,
) {
    // The title comes from getFormTitle; search is switched off for this screen.
    toolbarState.title = getFormTitle(screenState, resourcesProvider)
    toolbarState.setupSearch(hasSearch = false)
}

//endregion

internal fun setupBottomBarState(
    screenState: DocEnterAdditionalFormScreenState,
    docBottomBarState: DocBottomBarState,
    appBottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    viewModel: DocEnterAdditionalFormViewModel,
) {
    // Hides toolbar actions and shows the bar. applyTopContent receives a composable lambda, so
    // BottomBarContent is composed by the bar with these arguments.
    docBottomBarState.apply {
        isToolbarActionsVisible = false
        isVisible = true
        applyTopContent {
            BottomBarContent(
                screenState,
                appBottomSheetState,
                coroutineScope,
                viewModel
            )
        }
    }
}

/**
 * With a non-empty form title the formatted prompt is filled with it; an empty or null title gives
 * the generic prompt. The title is read twice from state, and the first check is what makes the !!
 * hold while docForm is unchanged between the reads.
 */
private fun getFormTitle(
    screenState: DocEnterAdditionalFormScreenState,
    resourcesProvider: ResourcesProvider,
): String =
    if (!screenState.docForm?.title.isNullOrEmpty())
        resourcesProvider.getString(
            R.string.hint_additional_form_enter_attribute_with_data,
            screenState.docForm?.title!!
        )
    else
        resourcesProvider.getString(R.string.hint_additional_form_enter_attribute)

/**
 * Each listed event type maps to one reaction. Every other view-model event falls to the screen
 * state's handleScreenEvent, which reports notification events back through
 * handleNotificationEvent.
 */
suspend fun handleViewModelEvent(
    screenState: DocEnterAdditionalFormScreenState,
    event: DocEnterAdditionalFormViewModel.Event,
    viewModel: DocEnterAdditionalFormViewModel,
    notificationBus: NotificationBus,
    appBottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    navigator: Navigator,
    docNavigator: DocNavigator,
    docDetails: DocDetails,
    scanInfo: ScanInfo?,
    barcodeArgs: BarcodeArgs?
) {
    when (event) {
        is DocEnterAdditionalFormViewModel.Event.DocFormNotFound -> {
            // Progress is hidden before the error is shown, then the user is taken back a step,
            // since there is no form to show.
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
            docNavigator.navigateBack()
        }

        is DocEnterAdditionalFormViewModel.Event.CommitStep -> {
            // Commit and skip both commit the step with the same parameters; without scanInfo
            // neither does anything.
            scanInfo?.let { commitStep(docNavigator, docDetails, it, barcodeArgs) }
        }

        is DocEnterAdditionalFormViewModel.Event.SkipStep -> {
            scanInfo?.let { commitStep(docNavigator, docDetails, it, barcodeArgs) }
        }

        is DocEnterAdditionalFormViewModel.Event.TaskExceed -> {
            // Informational variant with a single close button; nothing is committed.
            showTaskExceedBottomSheet(resourcesProvider, appBottomSheetState, coroutineScope)
        }

        is DocEnterAdditionalFormViewModel.Event.AskForTaskExceed -> {
            // Confirmation variant: yes hides the sheet and then calls commitValue with the value
            // carried by the event, while no only hides it.
            showTaskExceedBottomSheet(
                resourcesProvider, appBottomSheetState, coroutineScope
            ) {
                viewModel.commitValue(event.enterValue)
            }
        }

        is DocEnterAdditionalFormViewModel.Event.CommitValueSuccess ->
            docNavigator.navigateToBase()

        is DocEnterAdditionalFormViewModel.Event.MoveToPreviousStep ->
            docNavigator.navigateBack()

        is DocEnterAdditionalFormViewModel.Event.MoveBack ->
            navigator.navigateUp()

        else -> screenState.handleScreenEvent(event) { notificationEvent ->
            handleNotificationEvent(
                notificationEvent,
                notificationBus,
                resourcesProvider
            )
        }
    }
}

/**
 * Wraps the document details, scan info and barcode arguments in
 * DocStepParams.Out.EnterAdditionalForm and hands them to the doc navigator.
 */
private suspend fun commitStep(
    navigator: DocNavigator,
    docDetails: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs?
) {
    navigator.commitStep(
        DocStepParams.Out.EnterAdditionalForm(
            docDetails = docDetails,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
    )
}

/**
 * Informational task-exceed sheet. It suspends on show in the caller's coroutine instead of
 * launching its own, unlike the form sheets. Close only hides it, and there is no negative button.
 */
private suspend fun showTaskExceedBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
) {
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_doc_additional_forms_task_exceeded_title),
            text = resourcesProvider.getString(R.string.dialog_doc_additional_forms_task_exceeded_message),
            question = resourcesProvider.getString(R.string.dialog_question_continue),
            positive = resourcesProvider.getString(R.string.action_close) to {
                coroutineScope.launch { bottomSheetState.hide() }
            },
            negative = null
        )
    )
}

/**
 * Overload with a commit action; which overload runs depends on whether a trailing lambda is
 * passed.
 */
private suspend fun showTaskExceedBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    onCommit: () -> Unit
) {
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_doc_additional_forms_task_exceeded_title),
            text = resourcesProvider.getString(R.string.dialog_doc_additional_forms_task_exceeded_message),
            question = resourcesProvider.getString(R.string.dialog_question_continue),
            positive = resourcesProvider.getString(R.string.action_yes) to {
                // Hide and commit run in one launched coroutine, so onCommit starts only after
                // hide returns.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit()
                }
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch { bottomSheetState.hide() }
            }
        ),
    )
}

/**
 * Maps screen notification events onto the bus: InProcess shows a wait progress and Finished hides
 * it. Each failure first hides progress and then shows an error, either a snackbar with the error
 * sound or the failure carried by the event.
 */
private suspend fun handleNotificationEvent(
    notificationEvent: DocEnterAdditionalFormScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    when (notificationEvent) {
        DocEnterAdditionalFormScreenState.NotificationEvent.InProcess -> {
            notificationBus.showProgress(ProgressParams(title = resourcesProvider.getString(R.string.title_do_wait)))
        }

        DocEnterAdditionalFormScreenState.NotificationEvent.Finished -> {
            notificationBus.hideProgress()
        }

        DocEnterAdditionalFormScreenState.NotificationEvent.Failed.ManyArgument -> {
            notificationBus.hideProgress()
            notificationBus.showError(
                FailureResult(
                    title = resourcesProvider.getString(R.string.error_rfid_scan_has_many_arguments),
                    displayType = DisplayType.SNACKBAR,
                    soundType = SoundType.ERROR
                )
            )
        }

        is DocEnterAdditionalFormScreenState.NotificationEvent.Failed.PreviousFormNotFilled -> {
            // The description names the form that has not been filled; a null title is inserted as
            // an empty string.
            notificationBus.hideProgress()
            notificationBus.showError(
                FailureResult(
                    title = resourcesProvider.getString(R.string.error_something_wrong),
                    description = resourcesProvider.getString(
                        R.string.dialog_form_not_filled_message_with_data,
                        notificationEvent.docForm.title.orEmpty()
                    ),
                    displayType = DisplayType.SNACKBAR,
                    soundType = SoundType.ERROR
                )
            )
        }

        is DocEnterAdditionalFormScreenState.NotificationEvent.Failed.FormFailed -> {
            notificationBus.hideProgress()
            // The event's own failure is shown unchanged, keeping its own display settings.
            notificationBus.showError(notificationEvent.failure)
        }

        is DocEnterAdditionalFormScreenState.NotificationEvent.Failed.BookNotFoundById -> {
            notificationBus.hideProgress()
            notificationBus.showError(
                FailureResult(
                    title = resourcesProvider.getString(R.string.error_book_not_found),
                    displayType = DisplayType.SNACKBAR,
                    soundType = SoundType.ERROR
                )
            )
        }
    }
}

@Composable
private fun GroupSelectionModePreview() {
    AppThemePreview {
    }
}

@Composable
private fun ManualEnterModePreview() {
    AppThemePreview {
    }
}

@Composable
private fun BottomBarContentPreview() {
    AppThemePreview {
    }
}
