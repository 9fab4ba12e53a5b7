/*
 * Shows the user's fast-access entries, each with a name and a function (endpoint), and lets the
 * user add, edit and delete them through bottom sheets. The public SettingsFastAccessScreen gets
 * its view model from Koin and collects the model's eventFlow into the screen state. It passes
 * that state a callback that turns notification events into progress and error messages on the
 * notification bus. It also sets up the toolbar with an add button and asks the model to load
 * entries. The internal overload draws the list or a loading indicator from the screen state. Edit
 * and create share one form sheet, and delete goes through a yes/no confirmation sheet; all sheets
 * are shown from coroutines on Dispatchers.Main.
 */
package com.galnodex.datamobilex.ui.presentation.settings.fastaccess

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.DismissDirection
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.FastAccessEntity
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.cardEnd
import com.galnodex.datamobilex.theme.cardStart
import com.galnodex.datamobilex.theme.contentWithoutBottom
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.theme.swipeCardItemDeleteBackground
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppTextField
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.RevealSwipe
import com.galnodex.datamobilex.ui.base.view.RevealSwipeItem
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.rememberRevealSwipeState
import com.galnodex.datamobilex.ui.base.view.textFieldIconClear
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.compose.getViewModel

@Composable
fun SettingsFastAccessScreen(model: SettingsFastAccessViewModel = getViewModel()) {
    val resourcesProvider = LocalResources.current
    val toolbarState = LocalToolbarState.current
    val appBottomSheetState = LocalBottomSheetState.current
    val notificationBus = LocalNotificationBus.current
    val lazyListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // The screen state starts in USUAL and holds the shared bottom sheet state, so the toolbar's
    // add button and each row's edit and delete actions all open their sheets through
    // screenState.bottomSheetState.
    val screenState = rememberSettingsFastAccessScreenState(
        SettingsFastAccessScreenState.ScreenState.USUAL,
        appBottomSheetState
    )

    // Init
    LaunchedEffect(Unit) {
        // collect suspends for as long as the effect lives, so nothing after it in this block
        // would ever run. The effect is keyed on Unit, so it starts once when the screen enters
        // composition and is cancelled when it leaves.
        model.eventFlow.collect { event ->
            screenState.handleEvent(event) { notificationEvent ->
                handleNotificationEvent(notificationEvent, notificationBus, resourcesProvider)
            }
        }
    }
    // This is a separate effect because the collect above never returns. Toolbar setup and the
    // initial load must run in their own coroutine.
    LaunchedEffect(Unit) {
        toolbarState.apply {
            title = resourcesProvider.getString(R.string.title_settings_base_category_item_fast_access)

            setupSearch(false)

            // The toolbar gets the same LazyListState that DataContent passes to its LazyColumn.
            scrollState = lazyListState

            // The add button opens the form with a null entity, which puts the sheet in create
            // mode: the add title is shown and a new FastAccessEntity is built on save.
            withAdditional {
                ActionsContent(
                    onCreateNewClicked = {
                        resourcesProvider.showEditFastAccessEntityBottomSheet(
                            appBottomSheetState = screenState.bottomSheetState,
                            fastAccessEntity = null,
                            onSave = { fastAccessEntity -> saveFunction(model, fastAccessEntity) },
                            coroutineScope = coroutineScope
                        )
                    }
                )
            }
        }

        // Loading starts only after the toolbar is configured, because it runs later in the same
        // coroutine.
        model.loadFunctions()
    }
    DisposableEffect(Unit) {
        // The add button is placed into the toolbar's shared additional area, so it has to be
        // removed when this screen leaves composition. Otherwise it would stay visible on the next
        // screen.
        onDispose { toolbarState.hideAdditional() }
    }

    // Everything is handed to an overload that takes the state, model, provider, list state and
    // scope as plain parameters. It reads no composition locals itself.
    SettingsFastAccessScreen(
        screenState = screenState,
        model = model,
        provider = resourcesProvider,
        lazyListState = lazyListState,
        scope = coroutineScope
    )
}

@Composable
internal fun SettingsFastAccessScreen(
    screenState: SettingsFastAccessScreenState,
    model: SettingsFastAccessViewModel,
    provider: ResourcesProvider,
    lazyListState: LazyListState,
    scope: CoroutineScope
) {
    Box {
        // Only USUAL and LOADING draw anything. Any other screen state leaves the Box empty.
        when (screenState.screenState) {
            SettingsFastAccessScreenState.ScreenState.USUAL -> DataContent(
                screenState = screenState,
                lazyListState = lazyListState,
                onEditFastAccessClicked = { entity ->
                    provider.showEditFastAccessEntityBottomSheet(
                        appBottomSheetState = screenState.bottomSheetState,
                        fastAccessEntity = entity,
                        onSave = { fastAccessEntity -> saveFunction(model, fastAccessEntity) },
                        coroutineScope = scope
                    )
                },
                onDeleteFastAccessClicked = { entity ->
                    provider.showCommitDeleteFastAccessBottomSheet(
                        screenState = screenState,
                        fastAccessEntity = entity,
                        onCommitDelete = { fastAccessEntity -> model.deleteFastAccess(fastAccessEntity) },
                        coroutineScope = scope
                    )
                },
            )

            SettingsFastAccessScreenState.ScreenState.LOADING -> LoadingContent()

            else -> {}
        }
    }
}

@Composable
private fun LoadingContent() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.TopCenter,
    ) {
        LoadDataIndicator()
    }
}

@Composable
internal fun DataContent(
    screenState: SettingsFastAccessScreenState,
    lazyListState: LazyListState,
    onEditFastAccessClicked: (FastAccessEntity) -> Unit,
    onDeleteFastAccessClicked: (FastAccessEntity) -> Unit,
) {
    LazyColumn(
        state = lazyListState,
        contentPadding = AppPadding.contentWithoutBottom,
    ) {
        // A null functions list produces no items and no placeholder, so the list is simply blank
        // until the state supplies entries.
        screenState.functions?.let { functions ->
            items(functions) { fastAccessEntity ->
                fastAccessEntity.FastAccessItemContent(
                    onEditFastAccessClicked = onEditFastAccessClicked,
                    onDeleteFastAccessClicked = onDeleteFastAccessClicked
                )
            }
        }
    }
}

@Composable
internal fun ActionsContent(onCreateNewClicked: () -> Unit) {
    Row(
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        ActionButtons(
            onCreateNewClicked = onCreateNewClicked
        )
    }
}

@Composable
private fun ActionButtons(onCreateNewClicked: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = AppPadding.cardStart,
                end = AppPadding.cardEnd
            ),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        AppButton(
            text = LocalResources.current.getString(R.string.action_add),
            style = outlinedButtonStyle(size = ButtonSize.SMALL),
            leadingIconId = R.drawable.icon_add,
            onClick = onCreateNewClicked
        )
    }
}

/**
 * Each row is a card that can be swiped only from end to start, which reveals one delete action on
 * the end side. Tapping the card opens the edit form for this entity.
 */
@Composable
internal fun FastAccessEntity.FastAccessItemContent(
    onEditFastAccessClicked: (FastAccessEntity) -> Unit,
    onDeleteFastAccessClicked: (FastAccessEntity) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    val state = rememberRevealSwipeState(setOf(DismissDirection.EndToStart))

    RevealSwipe(
        modifier = Modifier.fillMaxWidth(),
        state = state,
        hiddenItemsStart = emptyList(),
        hiddenItemsEnd = listOf(
            RevealSwipeItem(
                R.drawable.icon_delete,
                MaterialTheme.colors.swipeCardItemDeleteBackground,
                MaterialTheme.colors.error,
                onClick = {
                    coroutineScope.launch {
                        // reset runs in a new coroutine, so onDeleteFastAccessClicked below is
                        // called right away and does not wait for the swipe to close.
                        state.reset()
                    }
                    onDeleteFastAccessClicked(this)
                }
            )
        )
    ) {
        AppCard(
            Modifier.fillMaxWidth(),
            onClick = { onEditFastAccessClicked(this@FastAccessItemContent) }
        ) {
            FastAccessItemCardContent()
        }
    }
}

/**
 * The form edits a name and a function for an existing entity or, when entity is null, for a new
 * one. It calls onSave with the result and then hides the sheet.
 */
@Composable
fun EditFastAccessEntityBottomSheetContent(
    appBottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    entity: FastAccessEntity?,
    onSave: (FastAccessEntity) -> Unit,
    coroutineScope: CoroutineScope
) {
    // remember has no key, so the entity's values seed the fields only on first composition. After
    // that the fields hold whatever the user typed. A null entity gives empty strings.
    val nameState = remember { mutableStateOf(entity?.name.orEmpty()) }
    val functionState = remember { mutableStateOf(entity?.function.orEmpty()) }
    // This is recomputed on each recomposition, and both fields must contain a non-whitespace
    // character. For example, name "Stock" with function " " keeps Save disabled until the
    // function has visible text.
    val saveEnabled =
        !nameState.value.isNullOrBlank()
                && !functionState.value.isNullOrBlank()

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Name
        HintText(resourcesProvider.getString(R.string.title_settings_edit_fast_access_entity_name))
        AppTextField(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp),
            value = nameState.value.orEmpty(),
            onValueChange = { nameState.value = it },
            placeholder = resourcesProvider.getString(R.string.placeholder_textfield_input_value),
            clearButton = textFieldIconClear(nameState)
        )

        Spacer(Modifier.height(8.dp))

        // Endpoint
        HintText(resourcesProvider.getString(R.string.title_settings_edit_fast_access_entity_endpoint))
        AppTextField(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp),
            value = functionState.value.orEmpty(),
            onValueChange = { functionState.value = it },
            placeholder = resourcesProvider.getString(R.string.placeholder_textfield_input_value),
            clearButton = textFieldIconClear(functionState)
        )

        Spacer(Modifier.height(16.dp))

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 4.dp),
            contentAlignment = Alignment.CenterEnd
        ) {
            // Save is still enabled by saveEnabled only; the callback does not check the field
            // values again.
            AppButton(
                text = resourcesProvider.getString(R.string.action_save),
                style = positiveFilledButtonStyle(),
                enabled = saveEnabled,
                onClick = {
                    coroutineScope.launch {
                        // Editing copies the original entity, so fields other than name and
                        // function (such as the id passed as the first argument in the previews)
                        // are kept. Creating builds a new entity from name and function alone,
                        // leaving its other parameters at their defaults.
                        onSave(
                            entity?.copy(
                                name = nameState.value.orEmpty(),
                                function = functionState.value.orEmpty(),
                            )
                                ?: FastAccessEntity(
                                    name = nameState.value.orEmpty(),
                                    function = functionState.value.orEmpty(),
                                )
                        )
                        // The sheet is hidden only after onSave has returned, inside the same
                        // coroutine.
                        appBottomSheetState.hide()
                    }
                }
            )
        }
    }
}

/**
 * Both create and edit paths send the entity here. The view model's saveFunction decides what to
 * do with it.
 */
internal fun saveFunction(viewModel: SettingsFastAccessViewModel, fastAccessEntity: FastAccessEntity) {
    viewModel.saveFunction(fastAccessEntity)
}

/**
 * Builds a Commit sheet whose message is formatted with the entity's name. Yes requests the delete
 * and then closes the sheet; No only closes it.
 */
private fun ResourcesProvider.showCommitDeleteFastAccessBottomSheet(
    screenState: SettingsFastAccessScreenState,
    fastAccessEntity: FastAccessEntity,
    onCommitDelete: (FastAccessEntity) -> Unit,
    coroutineScope: CoroutineScope
) {
    // The button callbacks are plain lambdas, so hide starts its own coroutine on Dispatchers.Main
    // to close the sheet.
    val hide: () -> Unit = {
        coroutineScope.launch(Dispatchers.Main) {
            screenState.bottomSheetState.hide()
        }
    }
    coroutineScope.launch(Dispatchers.Main) {
        screenState.bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = this@showCommitDeleteFastAccessBottomSheet.getString(R.string.dialog_delete_fast_access_title),
                text = this@showCommitDeleteFastAccessBottomSheet.getString(
                    R.string.dialog_delete_fast_access_message,
                    fastAccessEntity.name
                ),
                question = this@showCommitDeleteFastAccessBottomSheet.getString(R.string.dialog_delete_fast_access_question),
                positive = Pair(
                    first = this@showCommitDeleteFastAccessBottomSheet.getString(R.string.action_yes),
                    second = { onCommitDelete(fastAccessEntity); hide() }
                ),
                negative = Pair(
                    first = getString(com.galnodex.datamobilex.R.string.action_no),
                    second = { hide() }
                ),
            )
        )
    }
}

/**
 * The title depends on whether fastAccessEntity is null: null gives the add title, and anything
 * else gives the edit title. The content lambda captures this sheet state and scope, so the form's
 * Save closes this same sheet.
 */
internal fun ResourcesProvider.showEditFastAccessEntityBottomSheet(
    appBottomSheetState: AppBottomSheetState,
    fastAccessEntity: FastAccessEntity?,
    onSave: (FastAccessEntity) -> Unit,
    coroutineScope: CoroutineScope,
) {
    coroutineScope.launch(Dispatchers.Main) {
        appBottomSheetState.show(
            AppBottomSheetState.Content.Titled(
                title = this@showEditFastAccessEntityBottomSheet.getString(
                    if (fastAccessEntity == null) R.string.dialog_title_settings_add_fast_access_entity else R.string.dialog_title_settings_edit_fast_access_entity
                ),
                content = {
                    EditFastAccessEntityBottomSheetContent(
                        appBottomSheetState,
                        this@showEditFastAccessEntityBottomSheet,
                        fastAccessEntity,
                        onSave,
                        coroutineScope
                    )
                }
            ))
    }
}

/**
 * Maps save notifications to the bus. InProcess shows a progress message; Failed hides the
 * progress and then shows the failure; Finished only hides the progress. Any other event is
 * ignored.
 */
internal suspend fun handleNotificationEvent(
    event: SettingsFastAccessScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider

) {
    when (event) {
        is SettingsFastAccessScreenState.NotificationEvent.FunctionSaving.InProcess -> {
            notificationBus.showProgress(
                ProgressParams(
                    text = resourcesProvider.getString(R.string.state_settings_fast_access_function_saving)
                )
            )
        }

        is SettingsFastAccessScreenState.NotificationEvent.FunctionSaving.Failed -> {
            // Progress is hidden before the error is shown, so the error does not appear while a
            // saving indicator is still up.
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }

        is SettingsFastAccessScreenState.NotificationEvent.FunctionSaving.Finished -> {
            notificationBus.hideProgress()
        }

        else -> {}
    }
}

@Composable
@Preview
private fun SettingsFastAccessScreenPreview() {
    AppThemePreview {

    }
}

@Composable
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
private fun FastAccessItemContentPreview() {
    AppThemePreview {

    }
}

@Composable
@Preview
private fun EditFastAccessBottomSheetPreview() {
    AppThemePreview {
        // Blank name and function make saveEnabled false, so this preview shows the form with Save
        // disabled.
        EditFastAccessEntityBottomSheetContent(
            appBottomSheetState = LocalBottomSheetState.current,
            resourcesProvider = LocalResources.current,
            entity = FastAccessEntity(function = "", name = ""),
            onSave = {},
            coroutineScope = rememberCoroutineScope()
        )
    }
}

/**
 * A view model whose save, delete and load overrides do nothing. It can be passed where a
 * SettingsFastAccessViewModel is required without any data source behind it.
 */
internal fun getPreviewViewModel() = object : SettingsFastAccessViewModel() {
    override fun saveFunction(fastAccessEntity: FastAccessEntity) {
    }

    override fun deleteFastAccess(fastAccessEntity: FastAccessEntity) {
    }

    override fun loadFunctions() {
    }

}
/**
 * A screen state fixed at USUAL that ignores every event and uses the bottom sheet state passed
 * in. Handed to the internal SettingsFastAccessScreen, it shows the three sample rows below.
 */
internal fun getPreviewScreenState(state: AppBottomSheetState) =
    object : SettingsFastAccessScreenState() {
        override val screenState: SettingsFastAccessScreenState.ScreenState
            get() = SettingsFastAccessScreenState.ScreenState.USUAL

        override suspend fun handleEvent(
            value: SettingsFastAccessViewModel.Event,
            notificationEventEmitter: suspend (SettingsFastAccessScreenState.NotificationEvent) -> Unit
        ) {

        }

        override val bottomSheetState: AppBottomSheetState
            get() = state
        // Three sample rows with ids 1 to 3 that share the name "Hello" and differ only in their
        // function.
        override var functions: List<FastAccessEntity>? = listOf(
            FastAccessEntity(1L, "Hello", "api/arts"),
            FastAccessEntity(2L, "Hello", "api/cells"),
            FastAccessEntity(3L, "Hello", "api/warehouses"),
        )

    }

/**
 * Card body of one fast-access function: its name and the function (endpoint) it calls.
 */
@Composable
private fun FastAccessEntity.FastAccessItemCardContent() {
    com.galnodex.datamobilex.ui.base.view.AppCardBox {
        // The name is drawn above the function; the name uses title text and the function uses
        // smaller hint text.
        com.galnodex.datamobilex.ui.base.view.TitleText(text = name)
        com.galnodex.datamobilex.ui.base.view.HintSmallText(text = function)
    }
}
