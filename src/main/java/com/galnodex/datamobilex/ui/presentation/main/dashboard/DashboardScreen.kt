/*
 * Draws the dashboard: a pull-to-refresh column of dashboard blocks, each with a category caption,
 * an optional arrow that opens a related destination, and the block's own widget view.
 * DashboardScreen connects a DashboardViewModel to a DashboardScreenState. Every event from the
 * model's eventFlow goes into the state's handleEvent, which can call back with notification
 * events. Those callbacks are routed to the notification bus, the sound manager, the notification
 * helper and the hint manager. Lifecycle resume and pause drive dashboard loading and stop docs
 * loading, and docs loading starts when the state reports a docs block. The screen and toolbar
 * settings are written once when the screen enters composition, and preview helpers supply a fixed
 * state and a view model that does nothing.
 */
package com.galnodex.datamobilex.ui.presentation.main.dashboard

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.common.obj.hints.HintContent
import com.galnodex.datamobilex.common.utils.NotificationHelper
import com.galnodex.datamobilex.core.manager.HintManager
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.LocalDocsLoader
import com.galnodex.datamobilex.theme.LocalHintManager
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.nextArrow
import com.galnodex.datamobilex.ui.base.view.AppPullRefresh
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.AppPlaceholder
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.base.view.CaptionText
import com.galnodex.datamobilex.ui.presentation.main.dashboard.DashboardScreenState.ScreenState
import com.galnodex.datamobilex.ui.widgets.DashboardBlockView

/**
 * The same DocsLoader instance is passed to the view model through Koin parameters and later
 * provided to descendants through LocalDocsLoader, so both sides share one loader. The screen
 * state starts in LOADING, so the refresh indicator shows until the state moves on.
 */
@Composable
fun DashboardScreen(
    loader: DocsLoader = get(),
    model: DashboardViewModel = koinViewModel { parametersOf(loader) },
    bus: NotificationBus = LocalNotificationBus.current,
    state: DashboardScreenState = rememberDashboardScreenState(ScreenState.LOADING)
) {
    val context: Context = LocalContext.current
    val resources: ResourcesProvider = LocalResources.current
    val toolbarState: AppToolbarState = LocalToolbarState.current
    val screenState: AppScreenState = LocalScreenState.current
    val navigator: Navigator = LocalNavigator.current
    val soundManager: SoundManager = LocalSoundManager.current
    val lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current
    val scrollState: ScrollState = rememberScrollState()
    // remember has no keys, so the helper is built once with the context and resources of the
    // first composition and reused on every recomposition.
    val notificationHelper = remember { NotificationHelper(context, resources) }
    val hintManager: HintManager = LocalHintManager.current

    // Keyed on the lifecycle, so a new owner gets a fresh observer, and onDispose unregisters the
    // old one so it does not keep calling into the model after the screen leaves composition.
    DisposableEffect(lifecycleOwner.lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // Runs on every resume, including the first one after the screen appears, so the
                // dashboard is reloaded whenever the screen returns to the foreground.
                Lifecycle.Event.ON_RESUME -> model.loadDashboard()
                // Pausing stops docs loading, but resuming does not restart it here. The only
                // startLoadDocs call is the hasDocsBlock effect below, which reruns only when that
                // flag changes value.
                Lifecycle.Event.ON_PAUSE -> model.stopLoadDocs()
                else -> {} // Do nothing for other events
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Relaunches each time hasDocsBlock changes. Loading starts only on a change to true, and a
    // change to false does not stop loading from here.
    LaunchedEffect(state.hasDocsBlock) {
        if (state.hasDocsBlock) {
            model.startLoadDocs()
        }
    }

    // Runs once per entry into composition. It turns off scanning and the floating scan button,
    // sets the toolbar title, gives the toolbar the same scroll state the content column uses, and
    // clears the toolbar menu and search.
    LaunchedEffect(Unit) {
        screenState.canScan = false
        screenState.hasSoftFloatingScanButton = false

        toolbarState.title = resources.getString(R.string.title_menu_dashboard)
        toolbarState.scrollState = scrollState
        toolbarState.setupMenu(null)
        toolbarState.setupSearch(false)
    }

    // Reruns whenever hint visibility flips, and rebuilds the hint action from the current state
    // and hint manager each time.
    LaunchedEffect(state.isMainHintVisible) {
        toolbarState.setupHint(state.isMainHintVisible, ShowMainHintAction(state, hintManager))
    }

    // Collects for as long as the screen is composed. Each event is handled to completion before
    // the next one is taken, because the handler suspends inside collect.
    LaunchedEffect(Unit) {
        model.eventFlow.collect { event ->
            handleViewModelEvent(event, state, bus, soundManager, notificationHelper, hintManager)
        }
    }

    LaunchedEffect(Unit) {
        model.initialize()
    }

    // Everything composed inside, including the block widgets, can read the loader through
    // LocalDocsLoader.
    CompositionLocalProvider(LocalDocsLoader provides loader) {
        DashboardScreenContent(
            state = state,
            scrollState = scrollState,
            onRefreshContent = model::refreshDocs,
            onNavigateToForm = { navigateToForm(navigator, it) }
        )
    }
}

/**
 * Only the CONTENT state draws anything inside the refresh container. LOADING shows just the
 * refresh indicator, and any other state leaves the area blank.
 */
@Composable
private fun DashboardScreenContent(
    state: DashboardScreenState,
    scrollState: ScrollState,
    onRefreshContent: () -> Unit,
    onNavigateToForm: (DashboardBlock) -> Unit
) {
    // The indicator is derived from the state, not kept separately. A pull calls onRefreshContent,
    // and the spinner stays up only while the state is LOADING.
    AppPullRefresh(
        modifier = Modifier.fillMaxSize(),
        isRefreshing = state.state == ScreenState.LOADING,
        onRefresh = onRefreshContent,
        content = {
            when (state.state) {
                ScreenState.LOADING -> Unit
                ScreenState.CONTENT -> {
                    // A CONTENT state with zero blocks shows the empty placeholder instead of an
                    // empty column.
                    if (state.blocks.isEmpty()) {
                        EmptyContent(Modifier.fillMaxSize())
                    } else {
                        // The column scrolls with the shared scrollState that the toolbar was
                        // given, so both follow the same scroll position.
                        DashboardContent(
                            modifier = Modifier
                                .verticalScroll(scrollState)
                                .fillMaxWidth()
                                .padding(AppPadding.content),
                            state = state,
                            onNextClick = onNavigateToForm
                        )
                    }
                }

                else -> Unit
            }
        }
    )
}

/**
 * The incoming modifier is applied to both the Box and the placeholder, so with fillMaxSize both
 * fill the available space and the placeholder content is centred.
 */
@Composable
private fun EmptyContent(modifier: Modifier = Modifier) {
    val resources: ResourcesProvider = LocalResources.current
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        AppPlaceholder(
            modifier = modifier,
            iconId = R.drawable.placeholder_dashboard_empty,
            text = resources.getString(R.string.placeholder_dashboard_empty_title),
            subtitle = resources.getString(R.string.placeholder_dashboard_empty_subtitle)
        )
    }
}

/**
 * Blocks are drawn in list order, each as a header row, its widget and a spacer. The spacer also
 * follows the last block.
 */
@Composable
private fun DashboardContent(
    modifier: Modifier = Modifier,
    state: DashboardScreenState,
    onNextClick: (DashboardBlock) -> Unit
) {
    val resources: ResourcesProvider = LocalResources.current

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = {
            state.blocks.forEach { block ->
                ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
                    // The caption is pinned to the start and the arrow to the end. Each links top
                    // and bottom to the parent, which centres it vertically in the row.
                    val (categoryRef, actionRef) = createRefs()
                    CaptionText(
                        modifier = Modifier.constrainAs(categoryRef) {
                            start.linkTo(parent.start)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                        },
                        text = block.category.stringValue(resources)
                    )
                    // QUICK_ACTIONS blocks get no arrow. This matches navigateToForm, which has no
                    // destination for that category.
                    if (block.category != DashboardBlockCategory.QUICK_ACTIONS) {
                        Box(
                            modifier = Modifier
                                .padding(horizontal = 8.dp)
                                .constrainAs(actionRef) {
                                    end.linkTo(parent.end)
                                    top.linkTo(parent.top)
                                    bottom.linkTo(parent.bottom)
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            // The click handler sits on the Icon, so only the icon is tappable and
                            // the Box's 8dp horizontal padding is not. A null contentDescription
                            // means accessibility services announce nothing for it.
                            Icon(
                                painter = painterResource(R.drawable.ic_next_arrow),
                                contentDescription = null,
                                modifier = Modifier.clickable { onNextClick(block) },
                                tint = MaterialTheme.colors.nextArrow
                            )
                        }
                    }
                }
                DashboardBlockView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    block = block
                )
                Spacer(modifier = Modifier.height(AppSize.listSpacer))
            }
        }
    )
}

/**
 * Three blocks, one per category. The DOCS and FAVORITE_OPERATIONS rows show an arrow and the
 * QUICK_ACTIONS row does not.
 */
@Preview
@Composable
private fun DashboardScreenContentPreview() {
    AppThemePreview {
        DashboardScreenContent(
            state = getPreviewDashboardScreenState(
                state = ScreenState.CONTENT,
                // The items this preview once listed have no place in the current block model;
                // the blocks show their widgets, which a preview has none of.
                blocks = listOf(
                    DashboardBlock(1L, 0, category = DashboardBlockCategory.DOCS, isActive = true),
                    DashboardBlock(2L, 1, category = DashboardBlockCategory.QUICK_ACTIONS, isActive = true),
                    DashboardBlock(3L, 2, category = DashboardBlockCategory.FAVORITE_OPERATIONS, isActive = true)
                )
            ),
            scrollState = rememberScrollState(),
            onRefreshContent = {},
            onNavigateToForm = { }
        )
    }
}

/**
 * A CONTENT state with an empty list, which shows the empty placeholder.
 */
@Preview
@Composable
private fun DashboardScreenEmptyContentPreview() {
    AppThemePreview {
        DashboardScreenContent(
            state = getPreviewDashboardScreenState(
                state = ScreenState.CONTENT,
                blocks = emptyList()
            ),
            scrollState = rememberScrollState(),
            onRefreshContent = {},
            onNavigateToForm = {}
        )
    }
}

/**
 * A LOADING state, which shows only the refresh indicator with a blank body.
 */
@Preview
@Composable
private fun DashboardScreenLoadingPreview() {
    AppThemePreview {
        DashboardScreenContent(
            state = getPreviewDashboardScreenState(
                state = ScreenState.LOADING,
                blocks = emptyList()
            ),
            scrollState = rememberScrollState(),
            onRefreshContent = {},
            onNavigateToForm = { }
        )
    }
}

/**
 * The state decides how to interpret each view model event. Any notification event it reports back
 * through the callback is handed to handleNotificationEvent with the same bus, sound manager,
 * helper and hint manager.
 */
internal suspend fun handleViewModelEvent(
    event: DashboardViewModel.Event,
    screenState: DashboardScreenState,
    notificationBus: NotificationBus,
    soundManager: SoundManager,
    notificationHelper: NotificationHelper,
    hintManager: HintManager
) {
    screenState.handleEvent(event) { notificationEvent ->
        handleNotificationEvent(
            event = notificationEvent,
            notificationBus = notificationBus,
            soundManager = soundManager,
            notificationHelper = notificationHelper,
            hintManager = hintManager
        )
    }
}

private suspend fun handleNotificationEvent(
    event: DashboardScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    soundManager: SoundManager,
    notificationHelper: NotificationHelper,
    hintManager: HintManager
) {
    // Only LoadDocs, Fail and Hints.ShowContent have effects, and every other notification event
    // is ignored.
    when (event) {
        is DashboardScreenState.NotificationEvent.LoadDocs -> {
            handleLoadDocsNotificationEvent(
                event = event,
                soundManager = soundManager,
                notificationBus = notificationBus,
                notificationHelper = notificationHelper
            )
        }

        is DashboardScreenState.NotificationEvent.Fail -> {
            // Any progress indicator is cleared before the error is shown, so the error does not
            // appear under a spinner that never goes away.
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }

        is DashboardScreenState.NotificationEvent.Hints.ShowContent -> {
            hintManager.show(event.hints)
        }

        else -> Unit
    }
}

/**
 * Only FoundNew has effects. It hides the new-docs notification and the progress indicator, and
 * plays the NEW_DATA sound only when hasImportant is true. Other LoadDocs events are ignored.
 */
private suspend fun handleLoadDocsNotificationEvent(
    event: DashboardScreenState.NotificationEvent.LoadDocs,
    soundManager: SoundManager,
    notificationBus: NotificationBus,
    notificationHelper: NotificationHelper
) {
    when (event) {
        is DashboardScreenState.NotificationEvent.LoadDocs.FoundNew -> {
            notificationHelper.hideNewDocs()
            notificationBus.hideProgress()

            if (event.hasImportant) {
                soundManager.playSoundIfAllow(SoundType.NEW_DATA)
            }
        }

        else -> Unit
    }
}

/**
 * Maps a block category to a destination. DOCS opens Templates, FAVORITE_OPERATIONS opens
 * Operations, and QUICK_ACTIONS yields null, so nothing navigates. The when is an expression with
 * no else, so adding a category fails compilation until it is mapped here.
 */
internal fun navigateToForm(navigator: Navigator, block: DashboardBlock) {
    val data = when (block.category) {
        DashboardBlockCategory.DOCS -> MainDestinations.Templates.data()
        DashboardBlockCategory.FAVORITE_OPERATIONS -> MainDestinations.Operations.data()
        DashboardBlockCategory.QUICK_ACTIONS -> null
    }
    // launchSingleTop stops a second copy of the destination being pushed when it is already at
    // the top of the back stack, for example after repeated arrow taps.
    data?.let { navigator.navigate(it) { launchSingleTop = true } }
}

/**
 * A fixed state for previews. Hint visibility is true, hasDocsBlock is false, hints are empty, and
 * handleEvent ignores every event. The block list is copied into a snapshot state list.
 */
internal fun getPreviewDashboardScreenState(
    state: ScreenState,
    blocks: List<DashboardBlock>
): DashboardScreenState {
    return object : DashboardScreenState() {
        override val state = state
        override val blocks = blocks.toMutableStateList()
        override val isMainHintVisible: Boolean = true
        override val hasDocsBlock: Boolean = false
        override val hints: Map<AppHintType, HintContent> = emptyMap()
        override suspend fun handleEvent(
            event: DashboardViewModel.Event,
            notificationEvent: suspend (DashboardScreenState.NotificationEvent) -> Unit
        ) = Unit
    }
}

/**
 * A view model for previews whose initialize, load, refresh and start and stop methods all do
 * nothing, so lifecycle callbacks and effects that call it have no effect.
 */
internal fun getPreviewDashboardViewModel(): DashboardViewModel {
    return object : DashboardViewModel() {
        override fun initialize() = Unit
        override fun loadDashboard() = Unit
        override fun refreshDocs() = Unit
        override fun startLoadDocs() = Unit
        override fun stopLoadDocs() = Unit
    }
}
