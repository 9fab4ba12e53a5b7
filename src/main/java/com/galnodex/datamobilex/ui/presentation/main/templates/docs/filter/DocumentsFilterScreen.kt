/*
 * Builds the Compose screen for editing a document template's filter and sorting, together with
 * the free functions that open its bottom-sheet dialogs and react to its events.
 * DocumentsFilterScreen sets the screen and toolbar flags and collects view-model events. It
 * listens on the "choose_client" and "choose_warehouse" saved-state keys for picks made on
 * reference-book screens, then asks the view model to load the template's filters. User edits go
 * through the dialog functions, which launch in the caller's coroutine scope, show a sheet and, on
 * confirmation, call a callback and hide the sheet. Save and reset go through the view model,
 * whose events handleNotificationEvent turns into progress, snackbars and navigating up.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.common.enums.SortingValues
import com.galnodex.datamobilex.common.enums.TemplateFilterField
import com.galnodex.datamobilex.common.enums.TemplateFilterFieldType
import com.galnodex.datamobilex.common.enums.TemplateSortingField
import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.navigation.NavigationData
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.card
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.OrientationButtonBlock
import com.galnodex.datamobilex.ui.base.view.negativeOutlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Экран "Фильтрация документов"
 *
 */
@Composable
fun DocumentsFilterScreen(
    templateName: String,
    templateFilterItem: TemplateFilterItem,
    viewModel: DocumentsFilterViewModel = koinViewModel(),
    savedStateHandle: State<SavedStateHandle>? = null,
) {
    // Null when no handle is passed, as in the preview; the safe calls below then make both result
    // listeners do nothing.
    val navigationResult: SavedStateHandle? = savedStateHandle?.value

    // App-wide services come from composition locals; the handler objects built further down
    // capture them.
    val navigator = LocalNavigator.current
    val notificationBus = LocalNotificationBus.current
    val resourcesProvider = LocalResources.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val screenState = LocalScreenState.current
    // The scope is tied to this composition, so sheet coroutines launched through it are cancelled
    // when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    val scrollState = rememberScrollState()
    // Holds the filter being edited, seeded from the incoming templateFilterItem; all dialog
    // callbacks write into it.
    val filterScreenState = rememberDocumentsFilterScreenState(templateFilterItem)

    // A Unit key runs this block once per entry into composition, not on every recomposition, so
    // these settings are applied only once.
    LaunchedEffect(Unit) {
        screenState.apply {
            // Scanning is switched off while this screen is shown.
            canScan = false
            hasSoftFloatingScanButton = false
        }

        toolbarState.apply {
            title = templateName
            this.scrollState = scrollState
            navigation.isShowBack = true
            // Back uses a handler object built from the navigator rather than an inline lambda.
            navigation.onBackClick = NavigateUpOnBack(navigator)
        }
    }

    // Event collection lasts as long as the screen is composed and is cancelled with it.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect(
            EventCollector(filterScreenState, notificationBus, navigator, resourcesProvider)
        )
    }

    // Each saved-state flow gets its own effect because collect never returns, so one coroutine
    // could not collect two flows one after the other.
    LaunchedEffect(Unit) {
        navigationResult?.getStateFlow<NavigatorResult.ChooseClient?>(
            "choose_client", null
        )?.collect {
            // The flow starts at null when nothing is stored under the key, so that first value
            // must be skipped.
            if (it != null) {
                handleChooseClientResultState(navigationResult, it, filterScreenState)
            }
        }
    }

    LaunchedEffect(Unit) {
        navigationResult?.getStateFlow<NavigatorResult.ChooseWarehouse?>(
            "choose_warehouse", null
        )?.collect {
            if (it != null) {
                handleChooseWarehouseResultState(navigationResult, it, filterScreenState)
            }
        }
    }

    LaunchedEffect(Unit) {
        // This effect is declared after the event collector, so the collector's coroutine is
        // launched first.
        viewModel.loadTemplateFilters(templateFilterItem)
    }

    // The actions row is pinned to the bottom, and the scrolling column is stretched between the
    // parent's top and the row's top, so the buttons stay visible however long the filters get.
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        val (filtersSortingRef, actionsRef) = createRefs()

        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .constrainAs(filtersSortingRef) {
                    top.linkTo(parent.top)
                    bottom.linkTo(actionsRef.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // fillToConstraints gives the column a bounded height, which verticalScroll
                    // needs in order to scroll within the space above the buttons.
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The view shows the editing copy, while the field handler also gets the original
            // templateFilterItem and the view model.
            FiltrationView(
                modifier = Modifier
                    .padding(AppPadding.card),
                filterItems = filterScreenState.filterItems,
                templateFilterItem = filterScreenState.editingFilter,
                onFieldChanged = TemplateFilterFieldHandler(viewModel, templateFilterItem, filterScreenState),
                onValueChanged = FilterValueChangeHandler(filterScreenState),
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                docHeadAttributeValueName = filterScreenState.docHeadAttributeValueName,
                docFormAttributes = filterScreenState.docFormAttributes,
                onAttributeChanged = AttributeFilterValueChangeHandler(filterScreenState),
            )
            // Sorting edits also go into the editing copy and are only applied when Apply is
            // pressed.
            SortingView(
                modifier = Modifier
                    .padding(AppPadding.card),
                templateFilterItem = filterScreenState.editingFilter,
                onFieldChanged = SortingFieldChangeHandler(filterScreenState),
                onSortTypeChanged = SortTypeChangeHandler(filterScreenState),
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
            )
        }
        // Apply saves straight away, but Reset first asks for confirmation in a bottom sheet.
        ActionsView(
            modifier = Modifier
                .background(MaterialTheme.colors.card)
                .padding(AppPadding.content)
                .constrainAs(actionsRef) {
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                },
            onSave = SaveFilterAction(viewModel, filterScreenState),
            onReset = ShowResetSheetAction(
                bottomSheetState,
                resourcesProvider,
                coroutineScope,
                viewModel,
                filterScreenState,
            ),
        )
    }
}

/**
 * Applies a client picked on the client reference-book screen to the filter being edited.
 */
internal fun handleChooseClientResultState(
    savedState: SavedStateHandle?,
    chooseClientResult: NavigatorResult.ChooseClient,
    screenState: DocumentsFilterScreenState,
) {
    // The key is removed first so the same result is not applied again the next time the flow is
    // collected.
    savedState?.remove<NavigatorResult.ChooseClient>("choose_client")
    // changeFilterValue takes only a value, so the field is switched to CLIENT_NAME before the
    // value is written.
    screenState.changeFilterField(
        TemplateFilterField(type = TemplateFilterFieldType.CLIENT_NAME)
    )
    screenState.changeFilterValue(
        value = chooseClientResult.client.name
    )
}

/**
 * Applies a warehouse picked on the warehouse reference-book screen, choosing the field from the
 * warehouse type.
 */
internal fun handleChooseWarehouseResultState(
    savedState: SavedStateHandle?,
    chooseWarehouseResult: NavigatorResult.ChooseWarehouse,
    screenState: DocumentsFilterScreenState,
) {
    // As with the client result, the key is consumed first so the result is applied only once.
    savedState?.remove<NavigatorResult.ChooseWarehouse>("choose_warehouse")
    // TYPE_1 maps to WAREHOUSE and TYPE_2 maps to WAREHOUSE_DESTINATION, the reverse of what
    // navigateToBooks sends; for any other type the field is left as it is and only the value is
    // written.
    when (chooseWarehouseResult.warehouseType) {
        WarehouseType.TYPE_1 -> {
            screenState.changeFilterField(
                TemplateFilterField(type = TemplateFilterFieldType.WAREHOUSE)
            )
        }
        WarehouseType.TYPE_2 -> {
            screenState.changeFilterField(
                TemplateFilterField(type = TemplateFilterFieldType.WAREHOUSE_DESTINATION)
            )
        }
        else -> Unit
    }
    screenState.changeFilterValue(
        value = chooseWarehouseResult.warehouse.name
    )
}

/**
 * Maps each screen notification event to bus actions: the in-progress events show a progress
 * indicator, and the completion events hide it, show a success snackbar and leave the screen.
 * Failures hide progress and show the error, load events go to their own handlers, and any other
 * event is ignored.
 */
internal suspend fun handleNotificationEvent(
    notificationEvent: DocumentsFilterScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    navigator: Navigator,
    resourcesProvider: ResourcesProvider,
) {
    when (notificationEvent) {
        DocumentsFilterScreenState.NotificationEvent.FilterSaved -> {
            // Progress is hidden first so the indicator shown for FilterSaving does not stay on
            // screen under the snackbar.
            notificationBus.hideProgress()
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(
                    message = resourcesProvider.getString(R.string.state_documents_filter_applied),
                )
            )
            // A successful save closes the filter screen and returns to the previous one.
            navigator.navigateUp()
        }
        DocumentsFilterScreenState.NotificationEvent.FilterSaving -> {
            notificationBus.showProgress(
                ProgressParams(
                    text = resourcesProvider.getString(R.string.state_documents_filter_saving),
                )
            )
        }
        DocumentsFilterScreenState.NotificationEvent.FilterReset -> {
            notificationBus.hideProgress()
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(
                    message = resourcesProvider.getString(R.string.state_documents_filter_reset),
                )
            )
            // A reset also closes the screen, just as a save does.
            navigator.navigateUp()
        }
        DocumentsFilterScreenState.NotificationEvent.FilterResetProcessing -> {
            notificationBus.showProgress(
                ProgressParams(
                    text = resourcesProvider.getString(R.string.state_documents_filter_reset_process),
                )
            )
        }
        is DocumentsFilterScreenState.NotificationEvent.Failed -> {
            notificationBus.hideProgress()
            // Progress is hidden before the error is shown, so a failed save or reset does not
            // leave the indicator running.
            notificationBus.showError(notificationEvent.failure)
        }
        is DocumentsFilterScreenState.NotificationEvent.LoadFilters -> {
            handleLoadFiltersNotificationEvent(
                notificationEvent,
                notificationBus,
                resourcesProvider
            )
        }
        is DocumentsFilterScreenState.NotificationEvent.LoadAttributes -> {
            handleLoadAttributesNotificationEvent(
                notificationEvent,
                notificationBus,
                resourcesProvider
            )
        }
        else -> Unit
    }
}

/**
 * Shows a loading indicator while form attributes load and hides it when they finish; other
 * sub-events do nothing.
 */
private suspend fun handleLoadAttributesNotificationEvent(
    notificationEvent: DocumentsFilterScreenState.NotificationEvent.LoadAttributes,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
) {
    when (notificationEvent) {
        DocumentsFilterScreenState.NotificationEvent.LoadAttributes.Finished -> {
            notificationBus.hideProgress()
        }
        DocumentsFilterScreenState.NotificationEvent.LoadAttributes.InProcess -> {
            notificationBus.showProgress(
                ProgressParams(
                    text = resourcesProvider.getString(R.string.state_load_data_loading_data)
                )
            )
        }
        else -> Unit
    }
}

/**
 * Same progress handling as for attributes, but for loading the template's filters; it uses the
 * same loading text.
 */
private suspend fun handleLoadFiltersNotificationEvent(
    notificationEvent: DocumentsFilterScreenState.NotificationEvent.LoadFilters,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
) {
    when (notificationEvent) {
        is DocumentsFilterScreenState.NotificationEvent.LoadFilters.InProcess -> {
            notificationBus.showProgress(
                ProgressParams(
                    text = resourcesProvider.getString(R.string.state_load_data_loading_data)
                )
            )
        }
        DocumentsFilterScreenState.NotificationEvent.LoadFilters.Finished -> {
            notificationBus.hideProgress()
        }
        else -> Unit
    }
}

/**
 * Wraps the filter rows in a card and passes everything on to FiltrationRowContent, turning a null
 * attribute value name into an empty string.
 */
@Composable
private fun FiltrationView(
    modifier: Modifier,
    filterItems: List<TemplateFilterField>?,
    templateFilterItem: TemplateFilterItem,
    onFieldChanged: (TemplateFilterField) -> Unit,
    onValueChanged: (String) -> Unit,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    docHeadAttributeValueName: String?,
    docFormAttributes: List<DocFormAttributeEntity>?,
    onAttributeChanged: (String, String?) -> Unit,
) {
    val resourcesProvider = LocalResources.current
    val navigator = LocalNavigator.current
    // The button style is created during composition so it can be passed to
    // showEditFilterWithBooksBottomSheet, which runs from a click and is not a composable.
    val chooseButtonStyle = outlinedButtonStyle()

    AppCard(
        modifier = modifier,
    ) {
        AppCardBox(
            content = {
                FiltrationRowContent(
                    templateFilterItem,
                    resourcesProvider,
                    filterItems,
                    onFieldChanged,
                    bottomSheetState,
                    coroutineScope,
                    docHeadAttributeValueName.orEmpty(),
                    onValueChanged,
                    navigator,
                    chooseButtonStyle,
                    docFormAttributes,
                    onAttributeChanged,
                )
            }
        )
    }
}

/**
 * Wraps the sorting controls in a card; null picks from the content are dropped by let, so the
 * handlers only ever get non-null values.
 */
@Composable
private fun SortingView(
    modifier: Modifier,
    templateFilterItem: TemplateFilterItem,
    onFieldChanged: (TemplateSortingField) -> Unit,
    onSortTypeChanged: (SortingValues) -> Unit,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
) {
    val resourcesProvider = LocalResources.current

    AppCard(
        modifier = modifier,
    ) {
        // SortingViewColumnContent returns a content lambda, which is called here with the card
        // box's receiver.
        AppCardBox(
            content = {
                SortingViewColumnContent(
                    templateFilterItem,
                    resourcesProvider,
                    { it?.let(onFieldChanged) },
                    bottomSheetState,
                    coroutineScope,
                    { it?.let(onSortTypeChanged) },
                )(this)
            }
        )
    }
}

/**
 * Two buttons of equal weight share the row: Reset on the left and Apply on the right.
 */
@Composable
private fun ActionsView(
    modifier: Modifier,
    onSave: () -> Unit,
    onReset: () -> Unit,
) {
    val resourcesProvider = LocalResources.current

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        AppButton(
            modifier = Modifier
                .padding(4.dp)
                .fillMaxWidth()
                .weight(1f),

            text = resourcesProvider.getString(R.string.action_reset),
            onClick = onReset,
            style = negativeOutlinedButtonStyle(),
        )

        AppButton(
            modifier = Modifier
                .padding(4.dp)
                .fillMaxWidth()
                .weight(1f),

            text = resourcesProvider.getString(R.string.action_apply),
            onClick = onSave,
            style = positiveFilledButtonStyle(),
        )
    }
}

/**
 * Asks the user to confirm a reset in a cancelable sheet. Yes runs onReset and then hides the
 * sheet, and No only hides it; each button starts its own coroutine because hide is called from a
 * plain click lambda.
 */
internal fun showResetBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onReset: () -> Unit,
) {
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_documents_filters_reset_title),
                text = resourcesProvider.getString(R.string.dialog_documents_filters_reset_message),
                question = resourcesProvider.getString(R.string.dialog_documents_filters_reset_question),
                isCancelable = true,
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    coroutineScope.launch {
                        onReset()
                        bottomSheetState.hide()
                    }
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                },
            ),
        )
    }
}

/**
 * Показ диалога с выбором поля для фильтрации [filterList]
 */
internal fun showEditFilterField(
    filterList: List<TemplateFilterField>,
    currentFilterField: TemplateFilterField,
    onChange: (TemplateFilterField) -> Unit,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
) {
    // Offers the fields the template can filter on and reports the chosen one through onChange.
    coroutineScope.launch {

        // Only these field types can be chosen; fields of any other type in filterList are left
        // out of the sheet.
        val validFields = listOf(
            TemplateFilterFieldType.NUMBER,
            TemplateFilterFieldType.DATE,
            TemplateFilterFieldType.COMMENT,
            TemplateFilterFieldType.CLIENT_NAME,
            TemplateFilterFieldType.PRIORITY,
            TemplateFilterFieldType.WAREHOUSE,
            TemplateFilterFieldType.WAREHOUSE_DESTINATION,
            TemplateFilterFieldType.STATUS,
            TemplateFilterFieldType.DOC_HEAD_FORM
        )
        // filter keeps the order of filterList, not of validFields; for example, [STATUS, NUMBER]
        // stays in that order.
        val fields = filterList.filter { it.type in validFields }
        // indexOf uses equals, so if the current field is not among the kept fields the
        // preselected index is -1.
        bottomSheetState.show(
            content = AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedValueState = mutableStateOf(fields.indexOf(currentFilterField)),
                title = resourcesProvider.getString(R.string.dialog_filter_title),
                values = fields,
                textItem = { _, field: TemplateFilterField? ->
                    val fieldType = field?.type
                    when {
                        field == null -> ""
                        // A form field's label also carries the form title after a colon, which
                        // tells apart several fields of this type that belong to different forms.
                        fieldType == TemplateFilterFieldType.DOC_HEAD_FORM -> {
                            val name = field.getName(resourcesProvider)
                            val formName = field.form?.title
                            "$name: $formName"
                        }
                        else -> field.getName(resourcesProvider) ?: ""
                    }
                },
                positive = resourcesProvider.getString(R.string.action_apply) to { _, item: TemplateFilterField? ->
                    val selectedField = item ?: return@to
                    coroutineScope.launch {
                        onChange(selectedField)
                        bottomSheetState.hide()
                    }
                },
            )
        )
    }
}

/**
 * Показ диалога редактирования поля фильтра
 *
 */
internal fun showEditFilterByValue(
    filterField: TemplateFilterField,
    currentValue: String,
    onChange: (String) -> Unit,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    navigator: Navigator,
    chooseButtonStyle: ButtonStyle,
    docFormAttributes: List<DocFormAttributeEntity>,
    onAttributeChanged: (String, String?) -> Unit,
) {
    // Picks the editor by field type: client and warehouse fields get a text sheet with a button
    // that opens a reference book, a form field gets a list of its form attributes, and every
    // other field gets a plain text sheet.
    when (filterField.type) {
        TemplateFilterFieldType.CLIENT_NAME,
        TemplateFilterFieldType.WAREHOUSE,
        TemplateFilterFieldType.WAREHOUSE_DESTINATION -> {
            showEditFilterWithBooksBottomSheet(
                filterField,
                currentValue,
                onChange,
                bottomSheetState,
                coroutineScope,
                resourcesProvider,
                navigator,
                chooseButtonStyle,
            )
        }
        TemplateFilterFieldType.DOC_HEAD_FORM -> {
            showEditFilterDocHeadForm(
                docFormAttributes,
                filterField,
                currentValue,
                bottomSheetState,
                coroutineScope,
                resourcesProvider,
                onAttributeChanged,
            )
        }
        else -> {
            showEditFilterBottomSheet(
                filterField,
                currentValue,
                onChange,
                bottomSheetState,
                coroutineScope,
                resourcesProvider
            )
        }
    }
}

/**
 * Lets the user pick one attribute value of the field's form and reports both its raw value and
 * its display name through onAttributeChanged.
 */
private fun showEditFilterDocHeadForm(
    docFormAttributes: List<DocFormAttributeEntity>?,
    filterField: TemplateFilterField,
    currentAttributeValue: String,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    onAttributeChanged: (String, String?) -> Unit,
) {
    // With no form on the field, formId is null, so attributes pass the check below only if their
    // formId is also null or the list is empty.
    val formId = filterField.form?.formId
    // Attributes are offered only when all of them belong to the field's form
    val attributes = if (docFormAttributes?.all { it.formId == formId } == true) {
        docFormAttributes
    } else {
        null
    }
    // The current value may be either the display name or the raw value, so both are compared; for
    // example, "B" selects the attribute whose valueName or value is "B".
    val attribute = attributes?.firstOrNull {
        it.valueName == currentAttributeValue || it.value == currentAttributeValue
    }
    // With no matching attribute, indexOf(null) gives -1; with no attribute list at all, the sheet
    // shows an empty list and the index is also -1.
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.SelectFromVerticalList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                title = resourcesProvider.getString(R.string.dialog_filter_title),
                values = attributes ?: emptyList(),
                selectedValueState = mutableStateOf(attributes?.indexOf(attribute) ?: -1),
                textItem = { _, item: DocFormAttributeEntity? -> item?.valueName ?: "" },
                // Both the raw value and the display name are passed on, so the screen can
                // show one and filter by the other.
                positive = resourcesProvider.getString(R.string.action_apply) to
                    DocHeadFormAttributeChanged(coroutineScope, bottomSheetState, onAttributeChanged),
            )
        )
    }
}

/**
 * Показ диалога редактирования поля фильтра,
 * которое выбирается из справочников
 */
private fun showEditFilterWithBooksBottomSheet(
    filterField: TemplateFilterField,
    currentValue: String,
    onChange: (String) -> Unit,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    navigator: Navigator,
    chooseButtonStyle: ButtonStyle,
) {
    // Edits a client or warehouse value as free text, or leaves for a reference book to pick one.
    coroutineScope.launch {
        // The text lives in state local to this sheet, so the filter only changes when Apply
        // passes it to onChange; closing the sheet any other way discards the typed text.
        val textValue = mutableStateOf(currentValue)

        bottomSheetState.show(
            content = AppBottomSheetState.Content.EditText(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS, null)),
                valueState = textValue,
                title = filterField.getName(resourcesProvider) ?: "",
                positive = resourcesProvider.getString(R.string.action_apply) to {
                    coroutineScope.launch {
                        onChange(textValue.value)
                        bottomSheetState.hide()
                    }
                },
                negative = resourcesProvider.getString(R.string.action_docs_filter_book) to {
                    coroutineScope.launch {
                        // The sheet is hidden before navigating so it is not left open over the
                        // reference-book screen; the pick comes back through the saved-state keys
                        // the screen listens on.
                        bottomSheetState.hide()
                        navigateToBooks(navigator, filterField.type)
                    }
                },
                orientationButtonBlock = OrientationButtonBlock.VERTICAL,
                negativeButtonStyle = chooseButtonStyle,
            )
        )
    }
}

/**
 * Opens the reference-book screen for a field type; CLIENT_NAME opens the client list, and the two
 * warehouse types open the warehouse list with TYPE_1 or TYPE_2.
 */
internal fun navigateToBooks(
    navigator: Navigator,
    templateFilterFieldType: TemplateFilterFieldType,
) {
    val data: NavigationData? = when (templateFilterFieldType) {
        TemplateFilterFieldType.CLIENT_NAME -> {
            MainDestinations.Templates.Documents.CreateNewDocForm.Client.data()
        }
        TemplateFilterFieldType.WAREHOUSE -> {
            MainDestinations.Templates.Documents.CreateNewDocForm.Warehouse.data(WarehouseType.TYPE_1)
        }
        TemplateFilterFieldType.WAREHOUSE_DESTINATION -> {
            MainDestinations.Templates.Documents.CreateNewDocForm.Warehouse.data(WarehouseType.TYPE_2)
        }
        else -> null
    }

    // For any other field type data is null and no navigation happens.
    data?.let { navigator.navigate(it) }
}

/**
 * Показ диалога редактирования поля фильтра
 *
 */
private fun showEditFilterBottomSheet(
    filterField: TemplateFilterField,
    currentValue: String,
    onChange: (String) -> Unit,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
) {
    // A plain text editor for fields that have no reference book and no form.
    coroutineScope.launch {
        // A fresh state is created on each show, so the sheet always starts from the value that is
        // current now.
        val textValue = mutableStateOf(currentValue)

        bottomSheetState.show(
            content = AppBottomSheetState.Content.EditText(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS, null)),
                valueState = textValue,
                title = filterField.getName(resourcesProvider) ?: "",
                positive = resourcesProvider.getString(R.string.action_apply) to {
                    coroutineScope.launch {
                        onChange(textValue.value)
                        bottomSheetState.hide()
                    }
                }
            )
        )
    }
}

/**
 * Показ диалога с полем сортировки [sortingList]
 */
internal fun showEditSortByField(
    currentSortingField: TemplateSortingField,
    onChange: (TemplateSortingField) -> Unit,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
) {
    // Offers a fixed set of eight sorting fields, whatever the template is; their order here is
    // the order shown in the sheet.
    coroutineScope.launch {

        val sortingList = listOf(
            TemplateSortingField.PRIORITY,
            TemplateSortingField.NUMBER,
            TemplateSortingField.DATE,
            TemplateSortingField.COMMENT,
            TemplateSortingField.CLIENT_NAME,
            TemplateSortingField.WAREHOUSE,
            TemplateSortingField.WAREHOUSE_DESTINATION,
            TemplateSortingField.STATUS
        )

        bottomSheetState.show(
            content = AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedValueState = mutableStateOf(sortingList.indexOf(currentSortingField)),
                title = resourcesProvider.getString(R.string.dialog_filter_sorting_title),
                values = sortingList,
                textItem = { _, field: TemplateSortingField? -> field?.getName(resourcesProvider) ?: "" },
                positive = resourcesProvider.getString(R.string.action_apply) to { _, item: TemplateSortingField? ->
                    val selectedField = item ?: return@to
                    coroutineScope.launch {
                        onChange(selectedField)
                        bottomSheetState.hide()
                    }
                },
            )
        )
    }
}

/**
 * Показ диалога выбора типа сортировки
 */
internal fun showEditSortType(
    sortingValue: TemplateSortingField,
    currentValue: SortingValues,
    onChange: (SortingValues) -> Unit,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
) {
    // Offers every SortingValues constant in declaration order, with the sorting field's name as
    // the title.
    coroutineScope.launch {

        bottomSheetState.show(
            content = AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedValueState = mutableStateOf(SortingValues.values().indexOf(currentValue)),
                title = sortingValue.getName(resourcesProvider) ?: "",
                values = SortingValues.values().toList(),
                textItem = { _, value: SortingValues? -> value?.getName(resourcesProvider) ?: "" },
                positive = resourcesProvider.getString(R.string.action_apply) to { _, item: SortingValues? ->
                    val selectedValue = item ?: return@to
                    coroutineScope.launch {
                        onChange(selectedValue)
                        bottomSheetState.hide()
                    }
                }
            )
        )
    }
}

/**
 * Renders the screen in light and dark mode with an empty template name and id; no saved-state
 * handle is passed, so the result listeners stay inactive.
 */
@Preview(name = "Light Mode", showBackground = true)
@Preview(
    name = "Dark Mode",
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_YES,
)
@Composable
fun DocumentsFilterScreenPreview() {
    AppThemePreview {
        DocumentsFilterScreen(
            templateName = "",
            templateFilterItem = TemplateFilterItem(
                templateId = "",
            ),
        )
    }
}
