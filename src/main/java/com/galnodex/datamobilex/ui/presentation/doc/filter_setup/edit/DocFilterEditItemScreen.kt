/*
 * Shows the editor for one document-row filter option (the field it filters by, the sort type and
 * the value) with an Apply button that hands these to the view model. The screen composable reads
 * its environment from composition locals, sets up the toolbar and bottom bar, collects view model
 * events, calls init once, and listens on the route's saved state for a cell picked in the cells
 * book. Choosing another field updates the screen state and loads that field's value list. Loaders
 * report progress as notification events, which handleNotificationEvents turns into a progress
 * dialog or an error. The sheet helpers launch on the given scope and return selections through
 * callbacks.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.enums.SortTypeFields
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocBottomBar
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.backgroundSecondary
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Экран создания/редактирования одной опции фильтра строк документа.
 *
 * @param docFilterItem редактируемая (или новая) опция фильтра
 * @param mode создание или редактирование
 * @param sortTargetFields к каким строкам относится фильтр (товары, ячейки, тара)
 * @param state saved state маршрута: через него приходит ячейка, выбранная в справочнике
 */
@Composable
fun DocFilterEditItemScreen(
    docFilterItem: DocFilterItem,
    mode: DocFilterEditItemViewModel.Mode,
    sortTargetFields: SortTargetFields,
    state: MutableState<SavedStateHandle>,
    viewModel: DocFilterEditItemViewModel = koinViewModel(),
) {
    // Every composition local is read here, in composable scope, because .current cannot be read
    // inside the suspend lambdas of the effects below; those effects and the callbacks capture
    // these values instead.
    val navigator = LocalNavigator.current
    val docNavigator = LocalDocNavigator.current
    val resourcesProvider = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val appScreenState = LocalScreenState.current
    val bottomBarState = LocalDocBottomBar.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current

    val screenState = rememberDocFilterEditItemScreenState(mode = mode, docFilterItem = docFilterItem)
    // Tied to this composition and passed down so the sheet helpers can launch
    // bottomSheetState.show from plain click handlers; their coroutines are cancelled when the
    // screen leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    // One scroll state serves both the content column and the toolbar (set in the first effect),
    // so the toolbar follows the column's scroll position.
    val scrollState = rememberScrollState()

    // Keyed on Unit, so it runs once on first composition and not on recomposition: scanning and
    // the soft scan button are off, and the doc bottom bar and its toolbar actions are hidden
    // while this editor is open.
    LaunchedEffect(Unit) {
        appScreenState.canScan = false
        appScreenState.hasSoftFloatingScanButton = false
        bottomBarState.isVisible = false
        bottomBarState.isToolbarActionsVisible = false
        toolbarState.title = resourcesProvider.getString(R.string.title_doc_filter)
        toolbarState.scrollState = scrollState
    }

    LaunchedEffect(Unit) {
        // The collector comes before init, which has its own effect. If eventFlow never completes,
        // collect suspends for the life of the composition, so init placed after it in the same
        // block would never run.
        viewModel.eventFlow.collect(
            DocFilterEditItemEventCollector(
                navigator = navigator,
                screenState = screenState,
                resourcesProvider = resourcesProvider,
                notificationBus = notificationBus,
            )
        )
    }

    LaunchedEffect(Unit) {
        // Runs once with the doc, docInfo, item, mode and target read at first composition; later
        // changes to these inputs do not call init again.
        viewModel.init(doc, docInfo, docFilterItem, mode, sortTargetFields)
    }

    // The cell chosen in the cells book comes back as the filter value.
    LaunchedEffect(state.value) {
        // Keyed on state.value, so a new SavedStateHandle cancels the previous collection and
        // starts one on the new handle. The flow starts from null until a ChooseCell result is
        // stored under KEY_CELL.
        val savedState = state.value
        savedState.getStateFlow<NavigatorResult.ChooseCell?>(NavigatorResult.ChooseCell.KEY_CELL, null)
            .collect(ChooseCellCollector(savedState, screenState))
    }

    // Changing the field first updates the screen state and then asks the view model for that
    // field's value list. Apply sends the current field, sort type and value, with a null value
    // sent as an empty string.
    DocFilterEditItemScreenContent(
        scrollState = scrollState,
        coroutineScope = coroutineScope,
        bottomSheetState = bottomSheetState,
        screenState = screenState,
        sortTargetFields = sortTargetFields,
        onFilterChanged = { field ->
            screenState.changeDocFilterField(field)
            // The value list of the new field is loaded at once, dropping the values of the old
            // field.
            loadFilterValues(viewModel, field)
        },
        onApply = {
            viewModel.applyData(
                filterBy = screenState.filterBy,
                sortType = screenState.sortType,
                filterValue = screenState.filterValue ?: "",
                attributeValueName = screenState.docRowAttributeValueName
            )
        },
        navigator = docNavigator,
    )
}

/**
 * Loads the values offered for [field]: art attribute values, EGAIS names, tare names or row
 * form attributes. Other fields are entered as free text and load nothing.
 */
private fun loadFilterValues(viewModel: DocFilterEditItemViewModel, field: DocFilterField) {
    // All ten ATTR types share one loader and pass their own field along. Types without a case,
    // such as CELL_NAME, load nothing and are typed into the value sheet instead.
    when (field.type) {
        DocFilterType.ATTR1, DocFilterType.ATTR2,
        DocFilterType.ATTR3, DocFilterType.ATTR4,
        DocFilterType.ATTR5, DocFilterType.ATTR6,
        DocFilterType.ATTR7, DocFilterType.ATTR8,
        DocFilterType.ATTR9, DocFilterType.ATTR10 -> viewModel.loadAttributeValues(field, true)

        DocFilterType.EGAIS_NAME -> viewModel.loadEgaisNames(field, true)
        DocFilterType.TARE_NAME -> viewModel.loadTare(field, true)
        DocFilterType.DOC_ROW_FORM -> viewModel.loadDocFormAttributes(field, true)
        else -> Unit
    }
}

/**
 * Content of the filter item editor: the editor card above, the "Apply" button in the footer.
 */
@Composable
internal fun DocFilterEditItemScreenContent(
    scrollState: ScrollState,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    screenState: DocFilterEditItemScreenState,
    sortTargetFields: SortTargetFields,
    onFilterChanged: (DocFilterField) -> Unit,
    onApply: () -> Unit,
    navigator: DocNavigator = LocalDocNavigator.current,
) {
    // The button style is built once here in composable scope and passed down. The non-composable
    // sheet helpers receive it as chooseButtonStyle for the cell picker button.
    val resourcesProvider = LocalResources.current
    val settingsManager = LocalSettingsManager.current
    val chooseButtonStyle = outlinedButtonStyle()

    // The layout has two references: the scrolling content constrained against the footer, and the
    // Apply button at the bottom, so the button stays in place while the card scrolls.
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        val (content, footer) = createRefs()

        Column(
            modifier = Modifier
                .constrainAs(content, FooterConstraints(footer))
                .verticalScroll(scrollState)
                .padding(AppPadding.content)
        ) {
            AppCard(modifier = Modifier.fillMaxWidth()) {
                AppCardBox {
                    // The column content is an object invoked with the AppCardBox receiver (this),
                    // so it lays out inside that box's scope.
                    DocFilterEditItemColumnContent(
                        resourcesProvider = resourcesProvider,
                        screenState = screenState,
                        sortTargetFields = sortTargetFields,
                        coroutineScope = coroutineScope,
                        bottomSheetState = bottomSheetState,
                        settingsManager = settingsManager,
                        onFilterChanged = onFilterChanged,
                        navigator = navigator,
                        chooseButtonStyle = chooseButtonStyle,
                    )(this)
                }
            }
        }

        // Apply only calls onApply. Whether the entered data is accepted is decided by the view
        // model in applyData.
        AppButton(
            modifier = Modifier
                .constrainAs(footer, BottomConstraints)
                .background(MaterialTheme.colors.backgroundSecondary)
                .padding(AppPadding.content),
            text = resourcesProvider.getString(R.string.action_apply),
            style = positiveFilledButtonStyle(),
            onClick = onApply,
        )
    }
}

/**
 * Progress while the filter fields and value lists load; a failure is shown as an error.
 */
internal suspend fun handleNotificationEvents(
    event: DocFilterEditItemScreenState.NotificationEvent,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
) {
    // Each load kind maps InProcess to one shared loading dialog and Finished to hiding it. Events
    // with no case here are ignored.
    when (event) {
        DocFilterEditItemScreenState.NotificationEvent.LoadFilters.InProcess,
        DocFilterEditItemScreenState.NotificationEvent.LoadAttributes.InProcess,
        DocFilterEditItemScreenState.NotificationEvent.LoadTareNames.InProcess,
        DocFilterEditItemScreenState.NotificationEvent.LoadEgaisNames.InProcess,
        DocFilterEditItemScreenState.NotificationEvent.LoadDocFormAttributes.InProcess ->
            notificationBus.showProgress(
                ProgressParams(title = resourcesProvider.getString(R.string.dialog_loading_message))
            )

        DocFilterEditItemScreenState.NotificationEvent.LoadFilters.Finished,
        DocFilterEditItemScreenState.NotificationEvent.LoadAttributes.Finished,
        DocFilterEditItemScreenState.NotificationEvent.LoadTareNames.Finished,
        DocFilterEditItemScreenState.NotificationEvent.LoadEgaisNames.Finished,
        DocFilterEditItemScreenState.NotificationEvent.LoadDocFormAttributes.Finished ->
            notificationBus.hideProgress()

        is DocFilterEditItemScreenState.NotificationEvent.Failed -> {
            // Progress is hidden before the error is shown, so a failed load does not leave the
            // loading dialog open over the error.
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }

        else -> Unit
    }
}

/**
 * The cell chosen in the cells book becomes the filter value; the result is consumed once.
 */
internal fun handleChooseCellResultState(
    savedState: SavedStateHandle,
    result: NavigatorResult.ChooseCell,
    screenState: DocFilterEditItemScreenState,
) {
    // The key is removed before the value is applied, so the same stored result does not set the
    // filter value again. The cell's name, not the cell object, becomes the filter value.
    savedState.remove<NavigatorResult.ChooseCell>(NavigatorResult.ChooseCell.KEY_CELL)
    screenState.changeFilterValue(result.cell.name)
}

/**
 * Opens the book the filter value can be chosen from. Only cells have a book here.
 */
internal suspend fun navigateToBooks(
    navigator: DocNavigator,
    filterField: DocFilterType,
    coroutineScope: CoroutineScope,
) {
    // Any other type returns without navigating. The navigation runs in a coroutine launched on
    // the given scope rather than in the caller's own coroutine.
    if (filterField == DocFilterType.CELL_NAME) {
        coroutineScope.launch { navigator.navigateToChooseCellFromDb() }
    }
}

/**
 * List of the fields a filter can be set on.
 */
internal fun showSelectFilterByBottomSheet(
    filterFields: List<DocFilterField>,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    settingsManager: SettingsManager,
    selectedFilterField: DocFilterField,
    sortTargetFields: SortTargetFields,
    onSelected: (DocFilterField) -> Unit,
) {
    coroutineScope.launch {
        // The sheet opens already in SUCCESS state with the whole list, because the field list is
        // already loaded. The highlighted row is found by type. For example, with fields of types
        // [A, B, C] and B selected, the index is 1; it is -1 when no field has that type.
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedValueState = mutableStateOf(filterFields.indexOfFirst { it.type == selectedFilterField.type }),
                title = resourcesProvider.getString(R.string.title_doc_filter_by),
                values = filterFields,
                textItem = FilterItemLabel(resourcesProvider, settingsManager.artAttrs(), sortTargetFields),
                onSelect = FilterItemSelectedHandler(coroutineScope, onSelected, bottomSheetState),
            )
        )
    }
}

/**
 * List of the sort types.
 */
internal fun showSelectSortTypeBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    selectedType: SortTypeFields,
    onSelected: (SortTypeFields) -> Unit,
) {
    // Values are listed in enum declaration order, and the preselected row is the index of
    // selectedType in that order.
    val values = SortTypeFields.values().toList()
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedValueState = mutableStateOf(values.indexOf(selectedType)),
                title = resourcesProvider.getString(R.string.title_doc_filter_sort_by),
                values = values,
                textItem = SortTypeItemLabel(resourcesProvider),
                onSelect = SortTypeItemSelectedHandler(coroutineScope, onSelected, bottomSheetState),
            )
        )
    }
}

/**
 * Sheet for the filter value. Fields with known values (art attributes, EGAIS names, tare names,
 * row form attributes) offer a list; the others are typed in, and a cell can also be chosen in the
 * cells book.
 */
internal fun showEditValueBottomSheet(
    filterBy: DocFilterField,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    filterValue: String?,
    navigator: DocNavigator,
    chooseButtonStyle: ButtonStyle,
    attributeValues: List<String>?,
    egaisNames: List<String>?,
    tareNames: List<String>?,
    docRowAttributes: List<DocFormAttributeEntity>?,
    onDocRowAttributeSelected: (String, String?) -> Unit,
    onSaved: (String?) -> Unit,
) {
    // The title and data state are built once and shared by whichever sheet variant the when below
    // selects.
    val title = resourcesProvider.getString(R.string.title_doc_filter_value)
    val dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))
    // Wraps onSaved as a non-null String callback for the list sheets. The text-entry sheet uses
    // onSaved directly.
    val onCommit: (String) -> Unit = { onSaved(it) }
    // The first matching branch wins. DOC_ROW_FORM, EGAIS_NAME and TARE_NAME each get a list only
    // when their list is not null, even if it is empty. The attribute-value list needs no type
    // check but must be non-empty. For example, a TARE_NAME field with tareNames null and
    // attributeValues empty falls through to text entry.
    val content: AppBottomSheetState.Content = when {
        // Row form attributes report through onDocRowAttributeSelected with two values rather than
        // through onSaved.
        filterBy.type == DocFilterType.DOC_ROW_FORM && docRowAttributes != null ->
            AppBottomSheetState.Content.SelectFromList(
                dataState = dataState,
                title = title,
                values = docRowAttributes,
                textItem = RowAttributeLabel,
                onSelect = RowAttributeBottomSheetCommit(coroutineScope, bottomSheetState, onDocRowAttributeSelected),
            )

        filterBy.type == DocFilterType.EGAIS_NAME && egaisNames != null ->
            AppBottomSheetState.Content.SelectFromList(
                dataState = dataState,
                title = title,
                values = egaisNames,
                textItem = EgaisNameValue,
                onSelect = EgaisNamesBottomSheetCommit(coroutineScope, bottomSheetState, onCommit),
            )

        filterBy.type == DocFilterType.TARE_NAME && tareNames != null ->
            AppBottomSheetState.Content.SelectFromList(
                dataState = dataState,
                title = title,
                values = tareNames,
                textItem = TareNameValue,
                onSelect = TareNamesBottomSheetCommit(coroutineScope, bottomSheetState, onCommit),
            )

        // This is checked only after the three typed cases, so any field with a non-empty
        // attributeValues list gets it here, whatever its type.
        !attributeValues.isNullOrEmpty() ->
            AppBottomSheetState.Content.SelectFromList(
                dataState = dataState,
                title = title,
                values = attributeValues,
                textItem = AttributeValueIdentity,
                onSelect = AttributeValueCommitHandler(coroutineScope, bottomSheetState, onCommit),
            )

        else -> AppBottomSheetState.Content.EditText(
            dataState = dataState,
            valueState = mutableStateOf(filterValue ?: ""),
            title = title,
            positive = resourcesProvider.getString(R.string.action_do_input) to
                    FilterBottomSheetCommit(coroutineScope, onSaved, bottomSheetState),
            // A cell can also be picked in the cells book.
            negative = if (filterBy.type == DocFilterType.CELL_NAME) {
                // Only CELL_NAME gets this second button, which closes over the field type and
                // opens the cells book. Other types show text entry alone.
                resourcesProvider.getString(R.string.action_select) to
                        EditFilterNavigateHandler(coroutineScope, bottomSheetState, navigator, filterBy.type)
            } else {
                null
            },
            negativeButtonStyle = chooseButtonStyle,
        )
    }
    // Like the other helpers, it returns at once and the sheet opens asynchronously on the given
    // scope.
    coroutineScope.launch { bottomSheetState.show(content) }
}

/**
 * Returns the fixed state that the screen previews pass to DocFilterEditItemScreenContent in place
 * of the state the real screen remembers.
 */
@Composable
internal fun getPreviewScreenState(): DocFilterEditItemScreenState = PreviewScreenState()
