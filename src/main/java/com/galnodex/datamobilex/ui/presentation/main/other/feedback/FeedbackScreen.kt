/*
 * Renders a feedback form for one review: a scrollable list of rating cards plus a comment card,
 * with a send button pinned beneath the list. FeedbackScreen sets up the toolbar and app flags,
 * starts collecting view-model events, and calls init(reviewId). User actions flow to the view
 * model through setRate, setAnswer, setComment and commit. View-model events flow back through
 * handleViewModelEvent into FeedbackScreenState.handleEvent, which may report notification events
 * that become progress dialogs, errors, snackbars or navigation. This code never writes to the
 * screen state; it only reads its properties and forwards events to it, and the previews
 * substitute no-op stubs for both view model and state.
 */
package com.galnodex.datamobilex.ui.presentation.main.other.feedback

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.review.ReviewAnswer
import com.galnodex.datamobilex.domain.entities.review.ReviewBlock
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.cardTop
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.backgroundSecondary
import com.galnodex.datamobilex.theme.caption
import com.galnodex.datamobilex.theme.elementPrimaryVariant
import com.galnodex.datamobilex.theme.shadowAmbientColor
import com.galnodex.datamobilex.theme.shadowSpotColor
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.HintSmallText
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.RoundIcon
import com.galnodex.datamobilex.ui.base.view.checkableChipStyle
import com.galnodex.datamobilex.ui.base.view.defaultTextFieldStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * The view model defaults to the Koin instance and the state to rememberFeedbackScreenState(), so
 * callers such as the previews can inject stubs. reviewId is used only for the one-time init call.
 */
@Composable
fun FeedbackScreen(
    reviewId: Int,
    viewModel: FeedbackViewModel = koinViewModel(),
    screenState: FeedbackScreenState = rememberFeedbackScreenState()
) {
    // The composition-local objects are captured here so the non-composable event handlers and the
    // bottom-sheet launcher below can use them.
    val resourcesProvider = LocalResources.current
    val bottomSheetState = LocalBottomSheetState.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val appScreenState = LocalScreenState.current
    val navigator = LocalNavigator.current
    val coroutineScope = rememberCoroutineScope()
    val lazyListState = rememberLazyListState()

    // Keyed on Unit, so this runs once when the screen enters composition, not on every
    // recomposition. It turns off scanning and the floating scan button and sets the toolbar
    // title.
    LaunchedEffect(Unit) {
        appScreenState.canScan = false
        appScreenState.hasSoftFloatingScanButton = false
        toolbarState.title = resourcesProvider.getString(R.string.title_feedback)
        // The toolbar receives the same LazyListState that the LazyColumn in ReviewDataContent
        // uses, so it observes this list's scrolling.
        toolbarState.scrollState = lazyListState
    }
    // The event collector is launched ahead of the init effect. It stays suspended in collect for
    // as long as the screen is composed, which is why it needs its own LaunchedEffect rather than
    // sharing one with the setup code.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect { event ->
            handleViewModelEvent(
                event = event,
                screenState = screenState,
                notificationBus = notificationBus,
                resourcesProvider = resourcesProvider,
                navigator = navigator
            )
        }
    }
    // Kept in a separate effect from the collector above, because collect never returns and code
    // placed after it in the same coroutine would never run.
    LaunchedEffect(Unit) {
        viewModel.init(reviewId)
    }
    FeedbackScreenContent(
        screenState = screenState,
        viewModel = viewModel,
        lazyListState = lazyListState,
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope,
    )
}

/**
 * Chooses the body from screenState.state: USUAL shows the form, LOADING shows a spinner, and any
 * other state renders nothing.
 */
@Composable
internal fun FeedbackScreenContent(
    screenState: FeedbackScreenState,
    viewModel: FeedbackViewModel,
    lazyListState: LazyListState,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope
) = when (screenState.state) {
    FeedbackScreenState.ScreenState.USUAL -> ScreenDataContent(
        screenState = screenState,
        viewModel = viewModel,
        lazyListState = lazyListState,
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope,
    )

    // States other than USUAL and LOADING deliberately produce an empty screen.
    FeedbackScreenState.ScreenState.LOADING -> LoadingContent()
    else -> {}
}

@Composable
private fun ScreenDataContent(
    screenState: FeedbackScreenState,
    viewModel: FeedbackViewModel,
    lazyListState: LazyListState,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope
) = ConstraintLayout(modifier = Modifier.fillMaxSize()) {
    // Two refs are needed: one for the scrolling list and one for the footer that the list's
    // bottom edge is tied to.
    val (reviewDataContentRef, bottomContentRef) = createRefs()

    ReviewDataContent(
        modifier = Modifier
            .padding(AppPadding.content)
            .constrainAs(reviewDataContentRef) {
                top.linkTo(parent.top)
                bottom.linkTo(bottomContentRef.top)
                // fillToConstraints makes the list exactly as tall as the gap between the parent
                // top and the footer top, so the list scrolls above the footer instead of running
                // underneath it.
                height = Dimension.fillToConstraints
            },
        screenState = screenState,
        viewModel = viewModel,
        lazyListState = lazyListState,
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope
    )
    // Pinned to the parent bottom only, so the footer takes its own wrapped height. Send is wired
    // straight to viewModel::commit.
    FooterContent(
        modifier = Modifier
            .fillMaxWidth()
            .constrainAs(bottomContentRef) {
                bottom.linkTo(parent.bottom)
            },
        screenState = screenState,
        onSendClicked = viewModel::commit
    )
}

@Composable
private fun ReviewDataContent(
    modifier: Modifier,
    screenState: FeedbackScreenState,
    viewModel: FeedbackViewModel,
    lazyListState: LazyListState,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope
) = LazyColumn(
    modifier = modifier,
    state = lazyListState,
    contentPadding = AppPadding.content,
    verticalArrangement = Arrangement.spacedBy(AppPadding.cardTop)
) {
    // Each block gets its own rating card, in the order of screenState.blocks. With an empty list,
    // only the comment card below is shown.
    items(screenState.blocks) { block ->
        ReviewBlock(
            block = block,
            viewModel = viewModel
        )
    }
    // The comment card is always the last item, even when there are no blocks.
    item {
        BlockComment(
            screenState = screenState,
            viewModel = viewModel,
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState
        )
    }
}

@Composable
internal fun ReviewBlock(
    block: ReviewBlock,
    viewModel: FeedbackViewModel
) = AppCard(modifier = Modifier) {
    AppCardBox {
        Column {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center
            ) {
                // Indices run from 0 to 4, but setRate receives index + 1, so the stars map to
                // rates 1 to 5. For example, tapping the third star (index 2) calls setRate(block,
                // 3). After that, BlockAsterisk fills indices 0, 1 and 2, because 3 >= index + 1
                // holds only for those.
                repeat(5) { index ->
                    BlockAsterisk(
                        block = block,
                        rate = index,
                        onClick = { viewModel.setRate(block, index + 1) }
                    )
                }
            }
            // A null rate means the block is unrated, so the question and answer chips stay hidden
            // until a star is tapped.
            if (block.rate != null) {
                BlockQuestionWithAnswers(
                    block = block,
                    onAnswerClicked = viewModel::setAnswer
                )
            }
        }
    }
}

@Composable
private fun BlockAsterisk(
    block: ReviewBlock,
    rate: Int,
    onClick: () -> Unit
) {
    // The asterisk at position `rate` is filled when the block's rate reaches it
    val isSelected = (block.rate ?: 0) >= rate + 1
    IconButton(onClick = onClick) {
        Icon(
            painter = painterResource(
                id = if (isSelected) R.drawable.icon_rate_filled
                else R.drawable.icon_rate_outlined
            ),
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            tint = Color.Unspecified
        )
    }
}

@Composable
private fun BlockQuestionWithAnswers(
    block: ReviewBlock,
    onAnswerClicked: (ReviewAnswer) -> Unit
) {
    val resources = LocalResources.current
    // Rates 0 to 3 pick the negative-rate question and 4 to 5 the positive one. For example, rate
    // 3 gives the negative text and rate 4 the positive text. Any other value, or a null rate,
    // yields an empty string.
    val blockQuestionStr = block.rate?.let { rate ->
        when (rate) {
            in 0..3 -> resources.getString(R.string.title_feedback_question_negative_rate)
            in 4..5 -> resources.getString(R.string.title_feedback_question_positive_rate)
            else -> ""
        }
    } ?: ""
    val answers = block.getAnswersForReviewRate()
    Spacer(modifier = Modifier.height(16.dp))
    HintText(blockQuestionStr)
    // The extra hint line appears only for multiselect blocks. Single-select blocks go straight
    // from the question to the answers.
    if (block.isMultiselect) {
        Spacer(modifier = Modifier.height(4.dp))
        HintSmallText(
            resources.getString(R.string.title_feedback_question_hint),
            color = MaterialTheme.colors.caption
        )
    }
    Spacer(modifier = Modifier.height(16.dp))
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        answers.forEach { reviewAnswer ->
            BlockAnswer(
                answer = reviewAnswer,
                onClick = { onAnswerClicked(reviewAnswer) }
            )
        }
    }
}

@Composable
private fun BlockAnswer(
    answer: ReviewAnswer,
    onClick: () -> Unit
) {
    // The chip style is chosen from answer.isSelected, so a selected answer is shown only after
    // the view model's update is reflected in the block's answers. isSingleLine = false lets long
    // answer text wrap.
    Chip(
        modifier = Modifier.fillMaxWidth(),
        text = answer.text,
        style = checkableChipStyle(answer.isSelected),
        textAlign = TextAlign.Center,
        isSingleLine = false,
        onClick = onClick
    )
}

@Composable
internal fun BlockComment(
    screenState: FeedbackScreenState,
    viewModel: FeedbackViewModel,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState
) {
    val resources = LocalResources.current
    AppCard(modifier = Modifier) {
        AppCardBox {
            ReviewComment(
                screenState = screenState,
                resourcesProvider = resources,
                onClick = {
                    showEnterBlockCommentBottomSheet(
                        screenState = screenState,
                        viewModel = viewModel,
                        coroutineScope = coroutineScope,
                        bottomSheetState = bottomSheetState,
                        resourcesProvider = resources
                    )
                }
            )
        }
    }
}

@Composable
private fun ReviewComment(
    screenState: FeedbackScreenState,
    resourcesProvider: ResourcesProvider,
    onClick: () -> Unit
) {
    val comment = screenState.comment
    val defaultTextStringCommentAnswerTitle =
        resourcesProvider.getString(R.string.title_feedback_enter_comment)
    // The text-field style supplies the shape, border and elevation, so this read-only card looks
    // like an input field.
    val cardStyle = defaultTextFieldStyle()
    // Surface elevation is 0 and the shadow is drawn by Modifier.shadow instead, so the themed
    // ambient and spot colours can be used. clip = false keeps the content unclipped, and the
    // height is fixed at 130 dp regardless of comment length.
    Surface(
        shape = cardStyle.shape,
        border = cardStyle.border,
        elevation = 0.dp,
        modifier = Modifier
            .shadow(
                cardStyle.elevation, cardStyle.shape,
                clip = false,
                ambientColor = MaterialTheme.colors.shadowAmbientColor,
                spotColor = MaterialTheme.colors.shadowSpotColor
            )
            .height(130.dp)
    ) {
        // clickable comes after padding in the modifier chain, so only the area inside the 12 dp
        // inset reacts to taps.
        Row(
            modifier = Modifier
                .padding(12.dp)
                .clickable { onClick() },
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                // Both null and "" show the caption-coloured placeholder. Any non-empty comment
                // replaces it.
                if (comment.isNullOrEmpty()) {
                    Box(modifier = Modifier.align(Alignment.CenterStart)) {
                        AppText(
                            text = defaultTextStringCommentAnswerTitle,
                            modifier = Modifier,
                            style = MaterialTheme.typography.h4,
                            color = MaterialTheme.colors.caption,
                            textAlign = TextAlign.Start,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                } else {
                    Box(modifier = Modifier.align(Alignment.CenterStart)) {
                        AppText(
                            text = comment,
                        )
                    }
                }
            }
            RoundIcon(
                modifier = Modifier.size(24.dp),
                contentPadding = PaddingValues(4.dp),
                iconId = R.drawable.icon_edit_pencil_indicator,
                iconBorderColor = MaterialTheme.colors.elementPrimaryVariant,
                iconColor = MaterialTheme.colors.secondary
            )
        }
    }
}

/**
 * Not composable, because it is called from a click lambda. It launches into the screen's
 * coroutine scope to call bottomSheetState.show.
 */
private fun showEnterBlockCommentBottomSheet(
    screenState: FeedbackScreenState,
    viewModel: FeedbackViewModel,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider
) {
    coroutineScope.launch {
        // The sheet opens directly in the SUCCESS data state, and its text field is prefilled with
        // the current comment, or "" when it is null. Multi-line entry is allowed.
        bottomSheetState.show(
            AppBottomSheetState.Content.EditText(
                dataState = mutableStateOf(
                    BottomSheetData(
                        state = BottomSheetDataState.SUCCESS,
                    )
                ),
                title = resourcesProvider.getString(
                    R.string.title_feedback_enter_comment
                ),
                positive =
                resourcesProvider.getString(
                    R.string.action_accept
                ) to { enteredComment ->
                    viewModel.setComment(enteredComment)
                    // The comment is handed to the view model first. The sheet is then hidden in a
                    // fresh coroutine from the same scope, because this callback itself runs
                    // outside a coroutine.
                    coroutineScope.launch { bottomSheetState.hide() }
                },
                valueState = mutableStateOf(screenState.comment ?: ""),
                singleLine = false
            )
        )
    }
}

@Composable
private fun FooterContent(
    modifier: Modifier,
    screenState: FeedbackScreenState,
    onSendClicked: () -> Unit
) {
    Box(
        modifier = modifier
            .background(MaterialTheme.colors.backgroundSecondary)
            .fillMaxWidth()
            .padding(AppPadding.content),
        contentAlignment = Alignment.TopStart
    ) {
        // Both enabled and the button style read isAllowCommit, so the button's look and its
        // clickability always agree.
        AppButton(
            modifier = Modifier.fillMaxWidth(),
            text = LocalResources.current.getString(R.string.action_send),
            enabled = screenState.isAllowCommit,
            onClick = onSendClicked,
            style = positiveFilledButtonStyle(enabled = screenState.isAllowCommit),
        )
    }
}

@Composable
private fun LoadingContent() = Box(
    modifier = Modifier
        .fillMaxSize()
        .padding(AppPadding.loadDataIndicator),
    contentAlignment = Alignment.TopCenter
) {
    LoadDataIndicator()
}

/**
 * Load.Failed is handled here rather than by the screen state: the error is shown, the screen
 * navigates up, and the return keeps the event from reaching handleEvent. Every other event goes
 * to screenState.handleEvent.
 */
private suspend fun handleViewModelEvent(
    event: FeedbackViewModel.Event,
    screenState: FeedbackScreenState,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    navigator: Navigator
) {
    if (event is FeedbackViewModel.Event.Load.Failed) {
        notificationBus.showError(event.failure)
        navigator.navigateUp()
        return
    }
    // The screen state may call back with notification events; each one is turned into UI feedback
    // by handleNotificationEvent.
    screenState.handleEvent(event) { screenNotificationEvent ->
        handleNotificationEvent(
            screenNotificationEvent = screenNotificationEvent,
            notificationBus = notificationBus,
            resourcesProvider = resourcesProvider,
            navigator = navigator
        )
    }
}

private suspend fun handleNotificationEvent(
    screenNotificationEvent: FeedbackScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    navigator: Navigator
) {
    // InProcess opens a progress dialog. Failed and Success both close it before showing their
    // result.
    when (screenNotificationEvent) {
        is FeedbackScreenState.NotificationEvent.Commit.InProcess -> notificationBus.showProgress(
            params = ProgressParams(
                title = resourcesProvider.getString(R.string.dialog_data_processing)
            )
        )

        is FeedbackScreenState.NotificationEvent.Commit.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(screenNotificationEvent.failure)
        }

        is FeedbackScreenState.NotificationEvent.Commit.Success -> {
            notificationBus.hideProgress()
            notificationBus.showSnackbar(
                params = SnackbarParams.bySuccess(
                    message = resourcesProvider.getString(
                        R.string.title_feedback_commit_message
                    )
                )
            )
            // Navigation happens only after the success snackbar has been requested. Any other
            // notification event type is ignored by the else branch.
            navigator.navigateUp()
        }

        else -> {}
    }
}

/**
 * The previews pass a no-op view model and a fixed state. remember keeps the same state object
 * across recompositions. The USUAL preview has an empty block list, so it shows only the comment
 * card and a disabled send button.
 */
@Preview
@Composable
private fun FeedbackScreenLoadingPreview() = AppThemePreview {
    FeedbackScreen(
        viewModel = getPreviewViewModel(),
        reviewId = 1,
        screenState = remember {
            getPreviewScreenState(
                screenState = FeedbackScreenState.ScreenState.LOADING
            )
        },
    )
}

@Preview
@Composable
private fun FeedbackScreenUsualPreview() = AppThemePreview {
    FeedbackScreen(
        viewModel = getPreviewViewModel(),
        reviewId = 1,
        screenState = remember {
            getPreviewScreenState(
                screenState = FeedbackScreenState.ScreenState.USUAL
            )
        },
    )
}

/**
 * Every override does nothing, so taps in a preview never change the displayed state.
 */
internal fun getPreviewViewModel() =
    object : FeedbackViewModel() {
        override fun init(reviewId: Int) {}

        override fun setRate(block: ReviewBlock, rate: Int) {}

        override fun setAnswer(answer: ReviewAnswer) {}

        override fun setComment(comment: String?) {}

        override fun commit() {}
    }

/**
 * handleEvent is empty and every property is a fixed val, so the preview state never changes.
 * isAllowCommit is always false, which keeps the send button disabled.
 */
internal fun getPreviewScreenState(
    screenState: FeedbackScreenState.ScreenState,
    comment: String? = null,
    blocks: List<ReviewBlock> = listOf()
) = object : FeedbackScreenState() {
    override val isAllowCommit: Boolean = false
    override val state: FeedbackScreenState.ScreenState = screenState
    override val comment: String? = comment
    override val blocks: List<ReviewBlock> = blocks
    override suspend fun handleEvent(
        event: FeedbackViewModel.Event,
        notificationEvent: suspend (FeedbackScreenState.NotificationEvent) -> Unit
    ) {}
}
