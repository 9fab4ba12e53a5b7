/*
 * Shows a template's settings as a list, driven by a TemplateDetailsViewModel and a
 * TemplateDetailsScreenState. On entry, one effect sets up the toolbar and turns scanning off. A
 * second effect feeds the view model's events into the screen state and turns the notifications
 * the state reports into a snackbar or an error. A third sets the category and loads the settings,
 * and runs again whenever the search text changes. The body switches on contentState between a
 * loading view and the settings list. The preview helpers build a fixed state and a view model
 * that does nothing, so the list can be drawn without loading.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.templates.details

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import org.koin.androidx.compose.koinViewModel

/**
 * Template settings (Books.Templates.Details and its category routes). Without a parent category
 * the main settings of the template (or of the document, with isDoc) are listed; with one, the
 * settings of that category. Every change is saved at once through the view model.
 */
@Composable
fun TemplateDetailsScreen(
    currentTemplateData: TemplateDetailsViewModel.SettingsCurrentTemplateData?,
    parentCategory: SettingsItem.CategoryItem? = null,
    viewModel: TemplateDetailsViewModel = koinViewModel(),
    screenState: TemplateDetailsScreenState =
        rememberTemplateDetailsScreenState(TemplateDetailsScreenState.ScreenState.LOADING),
) {
    val resourcesProvider = LocalResources.current
    val toolbarState = LocalToolbarState.current
    val appScreenState = LocalScreenState.current
    val notificationBus = LocalNotificationBus.current
    val navigator = LocalNavigator.current
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberLazyListState()

    // Toolbar: the category title inside a category, else the template name; search over the
    // settings of the template.
    LaunchedEffect(Unit) {
        appScreenState.canScan = false
        appScreenState.hasSoftFloatingScanButton = false

        // orEmpty gives an empty title when there is neither a parent category nor template data.
        toolbarState.title = parentCategory?.title ?: currentTemplateData?.templateName.orEmpty()
        // The search field is bound to screenState.searchValue, which is also the key of the
        // loading effect below, so every edit of the search text starts a new load.
        toolbarState.setupSearch(true, valueState = screenState.searchValue)
        toolbarState.scrollState = scrollState
        toolbarState.navigation.isShowBack = true
    }

    // Kept apart from the toolbar effect because collect suspends for as long as the flow stays
    // open, so code placed after it in the same block would not run.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect { event ->
            screenState.handleEvent(event) { notificationEvent ->
                when (notificationEvent) {
                    is TemplateDetailsScreenState.NotificationEvent.Saved -> notificationBus.showSnackbar(
                        SnackbarParams.bySuccess(resourcesProvider.getString(R.string.saved_message))
                    )

                    is TemplateDetailsScreenState.NotificationEvent.SavingFail ->
                        notificationBus.showError(notificationEvent.failure)

                    is TemplateDetailsScreenState.NotificationEvent.Fail ->
                        notificationBus.showError(notificationEvent.failure)
                }
            }
        }
    }

    // Loads on entry and again whenever the search text changes.
    LaunchedEffect(screenState.searchValue.value) {
        // The category is set before loadSettings so that the load sees it; both calls run again
        // on each search change with the same category.
        viewModel.setCategory(parentCategory)
        viewModel.loadSettings(currentTemplateData, screenState.searchValue.value)
    }

    // The screen starts in LOADING, because that is the state rememberTemplateDetailsScreenState
    // gets by default, and shows the list once the state reports USUAL.
    when (screenState.contentState) {
        TemplateDetailsScreenState.ScreenState.LOADING -> LoadingContent()
        TemplateDetailsScreenState.ScreenState.USUAL -> TemplateSettingsListContent(
            state = screenState,
            scrollState = scrollState,
            viewModel = viewModel,
            navigator = navigator,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            data = currentTemplateData,
        )
    }
}

/**
 * Screen state for the previews, already in the given state with the given items.
 */
internal fun getPreviewScreenState(
    screenState: TemplateDetailsScreenState.ScreenState,
    items: List<SettingsItem>,
): TemplateDetailsScreenState = object : TemplateDetailsScreenState() {
    override val contentState = screenState
    override val savingState = SavingState.SAVED
    override val templateSettingsItems: List<SettingsItem>? = items
    override val searchValue = mutableStateOf<String?>(null)
    override val isReadyToExit = false
    // Events are dropped and the exit calls do nothing, so a preview keeps the contentState and
    // items it was built with.
    override suspend fun handleEvent(
        event: TemplateDetailsViewModel.Event,
        notificationEvent: suspend (event: NotificationEvent) -> Unit,
    ) {}
    override fun commitExit() {}
    override fun discardExit() {}
}

/**
 * View model for the previews: it loads and saves nothing.
 */
internal fun getPreviewViewModel(): TemplateDetailsViewModel = object : TemplateDetailsViewModel() {
    // Every call is a no-op, getCategory gives null and isDoc gives false, so nothing is loaded or
    // saved when the list is drawn.
    override fun loadSettings(dataIN: SettingsCurrentTemplateData?, searchValue: String?) {}
    override fun setCategory(value: SettingsItem.CategoryItem?) {}
    override fun getCategory(): SettingsItem.CategoryItem? = null
    override fun isDoc(): Boolean = false
    override fun save() {}
    override fun save(item: SettingsItem.Detail.IntItem, value: Int) {}
    override fun save(item: SettingsItem.Detail.FloatItem, value: Float) {}
    override fun save(item: SettingsItem.Detail.StringItem, value: String) {}
    override fun save(item: SettingsItem.Detail.BooleanItem, value: Boolean) {}
    override fun <T> saveFromList(item: SettingsItem.Detail.ListItem<T>, value: T, selectedPosition: Int?) {}
    override fun <T> saveFromMultiList(
        item: SettingsItem.Detail.MultiSelectListItem<T>,
        values: List<T>,
        selectedIndexes: List<Int>
    ) {}
}
