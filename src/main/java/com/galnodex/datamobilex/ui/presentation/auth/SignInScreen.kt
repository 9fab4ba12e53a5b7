/*
 * Renders the sign-in screen in Compose and wires it to SignInViewModel. SignInScreen reads its
 * dependencies from composition locals and starts effects that collect view-model and activity-bus
 * events, call model.initialize(), watch the unique work named AppUpdateWorker through WorkManager
 * LiveData and hide the toolbar. The content draws a background and fades in a ConstraintLayout of
 * header, body and footer only while the state's content state is USUAL, and the body picks a
 * vertical or horizontal arrangement from the UI mode. Bottom sheets for language, user, password
 * and offline mode are shown by launching on a passed coroutine scope, and they report choices
 * back to the view model or screen state. handleViewModelEvent maps each event to a sheet, a
 * navigation or a notification, and hands any other event to SignInScreenState.handleEvent with a
 * set of callbacks.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.loginContentSide
import androidx.constraintlayout.compose.ConstraintLayoutScope
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.theme.LocalActivity
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalFailureHandler
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.orangeButtonStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.presentation.ChangeLogComponent
import kotlinx.coroutines.CoroutineScope
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.galnodex.datamobilex.R
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.theme.UiMode
import com.galnodex.datamobilex.theme.LocalUiState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.common.utils.rememberSingleEventHandler
import com.galnodex.datamobilex.theme.elementPrimaryVariant
import com.galnodex.datamobilex.ui.base.view.RoundButton
import com.galnodex.datamobilex.domain.entities.UserEntity
import kotlinx.coroutines.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.material.Icon
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppText
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.PaddingValues
import com.galnodex.datamobilex.ui.base.view.lightChipStyle
import com.galnodex.datamobilex.common.enums.ReviewCompleteType
import com.galnodex.datamobilex.core.exception.isOfflineModeTrigger
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.common.enums.OfflineModeActivationType
import com.galnodex.datamobilex.core.exception.Failure
import android.os.Build
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import com.galnodex.datamobilex.theme.textFieldOutlinedBorder
import com.galnodex.datamobilex.ui.base.view.AppTextField
import com.galnodex.datamobilex.ui.base.view.ErrorContent
import com.galnodex.datamobilex.ui.base.view.signInTextFieldStyle
import com.galnodex.datamobilex.ui.base.view.textFieldSideContent
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.domain.entities.settings.AppProfile

/**
 * Sign-in screen entry point: resolves its dependencies from composition locals
 * and starts the screen's side effects.
 */
@Composable
fun SignInScreen(
    intent: Intent,
    bus: ActivityEventBus = LocalActivityEventBus.current,
    model: SignInViewModel = koinViewModel { parametersOf(bus) },
    state: SignInScreenState = rememberSignInState(
        resourcesProvider = LocalResources.current,
        failureHandler = LocalFailureHandler.current,
        contentState = SignInScreenState.ContentState.LOADING,
        currentLanguage = LocalSettingsManager.current.language().language
    )
) {
    val context: Context = LocalContext.current
    val toolbarState: AppToolbarState = LocalToolbarState.current
    val appEventBus: ActivityEventBus = LocalActivityEventBus.current
    val activity: BaseActivity = LocalActivity.current
    val notificationBus: NotificationBus = LocalNotificationBus.current
    val resources: ResourcesProvider = LocalResources.current
    val lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current
    val bottomSheetState: AppBottomSheetState = LocalBottomSheetState.current
    // Scope bound to this composition: coroutines started on it, including the sheet show and hide
    // calls made by the event handlers, are cancelled when SignInScreen leaves composition.
    val coroutineScope: CoroutineScope = rememberCoroutineScope()
    val navigator: Navigator = LocalNavigator.current
    val settingsManager: SettingsManager = LocalSettingsManager.current
    val failureHandler: FailureHandler = LocalFailureHandler.current
    // Nullable because a software keyboard controller may be absent; it is handed to the event
    // collector as it is, so any code that uses it has to tolerate null.
    val keyboardController: SoftwareKeyboardController? = LocalSoftwareKeyboardController.current

    // Remembered so the one holder survives recomposition; it starts at SUCCESS and is the object
    // that the password sheet reads and the wrong-password callback writes, so both see the same
    // error state.
    val passwordBottomSheetDataState = remember { mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)) }

    // Built from the current context and sound manager and passed to the view-model event
    // collector, which uses it for changelog events.
    val changeLogComponent = ChangeLogComponent(LocalContext.current, LocalSoundManager.current)

    // Stays null until the WorkManager observer below delivers a list; the footer reads only the
    // first WorkInfo of that list to decide whether the install action is enabled.
    val appUpdateLoadingState = remember { mutableStateOf<List<WorkInfo>?>(null) }

    // The screen component carries the launching intent; the event collector, the update-work
    // callback and the footer's install action all query it, for example
    // isDownloadUpdateInProgress().
    val screenComponent = SignInScreenComponent(context, LocalSoundManager.current, intent)

    // Both styles are computed here, during composition, and handed to the event collector, which
    // builds the sign-in and registration sheets from them outside composition.
    val signInButtonStyle = orangeButtonStyle()
    val registerButtonStyle = outlinedButtonStyle()

    // Keyed on Unit, so it starts once when the screen enters composition and keeps the objects
    // captured then; collect suspends for the life of the effect and passes each view-model event
    // to SignInEventCollector.
    LaunchedEffect(Unit) {
        model.eventFlow.collect(
            SignInEventCollector(
                screenState = state,
                screenComponent = screenComponent,
                notificationManager = notificationBus,
                viewModel = model,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                resourcesProvider = resources,
                failureHandler = failureHandler,
                changeLogComponent = changeLogComponent,
                registrationButtonStyle = registerButtonStyle,
                settingsManager = settingsManager,
                navigator = navigator,
                activity = activity,
                signInButtonStyle = signInButtonStyle,
                passwordBottomSheetDataState = passwordBottomSheetDataState,
                keyboardController = keyboardController
            )
        )
    }

    // Runs beside the first collector and takes events from the activity-wide bus instead of the
    // view model, handing them to SignInAppEventCollector with the same view model, screen state
    // and sheet state.
    LaunchedEffect(Unit) {
        appEventBus.eventFlow.collect(
            SignInAppEventCollector(
                viewModel = model,
                screenState = state,
                bottomSheetState = bottomSheetState
            )
        )
    }

    // Declared after the two collector effects, so those are launched first and model.initialize()
    // is called from a third effect in the same composition.
    LaunchedEffect(Unit) {
        model.initialize()
    }

    // Disposable rather than launched because the LiveData observer has to be removed explicitly
    // when the effect leaves composition.
    DisposableEffect(Unit) {
        val workInfos = WorkManager.getInstance(context)
            .getWorkInfosForUniqueWorkLiveData("AppUpdateWorker")

        // Each work list delivered by LiveData is forwarded to this callback, together with the
        // loading-state holder it may update and the view model and screen component it may call.
        val observer = AppUpdateLoadedCallback(
            appUpdateLoadingState = appUpdateLoadingState,
            viewModel = model,
            screenComponent = screenComponent
        )

        // The observation is tied to lifecycleOwner and is also removed when the screen leaves
        // composition.
        val liveObserver = Observer<List<WorkInfo>> { observer(it) }
        // Under standard LiveData rules, values are delivered only while lifecycleOwner is at
        // least STARTED, and a newly added observer gets the latest value as soon as the owner is
        // active.
        workInfos.observe(
            lifecycleOwner,
            liveObserver
        )
        // Removal needs the same instance that was passed to observe, which is why the wrapper
        // lambda is stored in liveObserver instead of being created inline.
        onDispose { workInfos.removeObserver(liveObserver) }
    }

    // Hides the shared toolbar once, when the screen enters composition; nothing in this screen
    // sets it visible again.
    LaunchedEffect(Unit) { toolbarState.isVisible = false }

    // The remembered update-work list and the screen component are passed down so that the footer
    // can read the running state and call into the component.
    SignInContentViewData(
        state,
        model,
        appUpdateLoadingState,
        screenComponent
    )
}

// Sign-in content: background image with the main layout fading in while the content state is USUAL.
@Composable
private fun SignInContentViewData(
    state: SignInScreenState,
    model: SignInViewModel,
    appUpdateLoadingState: MutableState<List<WorkInfo>?>,
    component: SignInScreenComponent,
) {
    val resources = LocalResources.current
    val bottomSheetState = LocalBottomSheetState.current
    // A separate scope from SignInScreen's; the header's language and profile sheets and the
    // footer actions are launched on it.
    val coroutineScope = rememberCoroutineScope()

    Box(modifier = Modifier.fillMaxSize()) {
        // ContentScale.FillBounds stretches the image to the full box and ignores its aspect
        // ratio, so the background always covers the screen.
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(id = R.drawable.background_login_light),
            contentDescription = resources.getString(R.string.auth),
            contentScale = ContentScale.FillBounds,
        )

        // SignInScreen's default state starts at LOADING, so only the background shows until the
        // state reports USUAL. Any later change away from USUAL fades the whole layout out again.
        AnimatedVisibility(
            visible = state.contentState == SignInScreenState.ContentState.USUAL,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            ConstraintLayout(modifier = Modifier.fillMaxSize()) {
                // Called as an extension on the ConstraintLayout's scope so that createRefs and
                // constrainAs inside it refer to this layout.
                constraintContent(
                    function = coroutineScope,
                    state = state,
                    model = model,
                    appUpdateLoadingState = appUpdateLoadingState,
                    bottomSheetState = bottomSheetState,
                    resources = resources,
                    component = component
                )
            }
        }
    }
}

/**
 * The sign-in layout inside the ConstraintLayout: the header (language and profile) at the top, the
 * user and sign-in block between header and footer, and the footer (licence, version or update,
 * settings) at the bottom.
 */
// Not restartable on its own: a state read here recomposes the ConstraintLayout's content, which resets the scope
// before createRefs() (alone, createRefs() would hand out new refs the layout never solved)
@Composable @androidx.compose.runtime.NonRestartableComposable
private fun ConstraintLayoutScope.constraintContent(
    function: CoroutineScope,
    state: SignInScreenState,
    model: SignInViewModel,
    appUpdateLoadingState: MutableState<List<WorkInfo>?>,
    bottomSheetState: AppBottomSheetState,
    resources: ResourcesProvider,
    component: SignInScreenComponent,
) {
    // Three refs are needed together because the body's constraints refer to both the header and
    // the footer refs.
    val (header, body, footer) = createRefs()

    // constrainAs comes before padding, so loginContentSide is applied inside the header's
    // constrained bounds; tapping the profile chip runs ProfileSheetOpener, built from the state,
    // the scope, the sheet, the resources and the model.
    HeaderContent(
        modifier = Modifier
            .constrainAs(header, SignInContentConstraints)
            .padding(AppPadding.loginContentSide),
        scope = function,
        state = state,
        onLanguageChanged = { model.onLanguageChanged(it) },
        onSelectAppProfileClicked = ProfileSheetOpener(state, function, bottomSheetState, resources, model),
    )

    // ContentBetweenHeaderAndFooter receives the header and footer refs, so the body's position
    // depends on where those two are solved.
    Body(
        modifier = Modifier.constrainAs(body, ContentBetweenHeaderAndFooter(header, footer)),
        state = state,
        model = model,
    )

    // While the update worker runs, the install action stays disabled.
    val isUpdateLoading = appUpdateLoadingState.value?.firstOrNull()?.state == WorkInfo.State.RUNNING
    // Example: a null list or an empty list gives a null state, so updates stay enabled; a first
    // WorkInfo in RUNNING disables the install action; ENQUEUED or SUCCEEDED leaves it enabled.
    // Settings are enabled only with a user, and a tap does nothing when the user name is null.
    // Install passes a lambda so the model can ask the component about an ongoing download at call
    // time.
    FooterContent(
        modifier = Modifier.constrainAs(footer, LoginContentConstraints),
        isAppUpdateEnabled = !isUpdateLoading,
        isSettingsEnabled = state.user != null,
        hasAppUpdate = state.isCanInstallAppUpdate,
        onSettingsClicked = { state.user?.userName?.let { model.openSettings(it) } },
        onLicenseClicked = CheckLicenseStateAction(model),
        onInstallUpdateClicked = { model.installLastUpdate { component.isDownloadUpdateInProgress() } },
    )
}

@Composable
private fun Body(
    modifier: Modifier,
    state: SignInScreenState,
    model: SignInViewModel,
) {
    // The logo slot gets an empty lambda, so nothing is drawn there, but both layouts still
    // reserve its Box and the 24 dp spacer around it.
    OrientationBody(
        modifier,
        { /* Nothing */ },
        {
            UserActionBody(
                modifier = it,
                state = state,
                model = model
            )
        }
    )
}

/**
 * AnimatedContent animates between the two arrangements whenever LocalUiState's mode changes,
 * using its default transition; the modifier passed in, which carries the constraints, is applied
 * to the AnimatedContent rather than to the inner layouts.
 */
@Composable
private fun OrientationBody(
    modifier: Modifier,
    logo: @Composable (Modifier) -> Unit,
    userActions: @Composable (Modifier) -> Unit
) {
    // Анимированный выбор вариантов компоновки:
    AnimatedContent(
        targetState = LocalUiState.current.mode,
        label = "",
        modifier = modifier
    ) { mode ->
        when (mode) {
            // Вертикальная:
            UiMode.PHONE_PORTRAIT,
            UiMode.TABLET_PORTRAIT,
            UiMode.TABLET_LANDSCAPE -> {
                // Called without a modifier, so VerticalBody uses its default and sizes itself
                // inside the AnimatedContent.
                VerticalBody(
                    logo = logo,
                    userActions = userActions,
                )
            }

            // Горизонтальная:
            UiMode.PHONE_LANDSCAPE -> {
                // The phone-landscape case puts logo and actions side by side in place of stacking
                // them.
                HorizontalBody(
                    logo = logo,
                    userActions = userActions,
                )
            }

            else -> {}
        }
    }
}

// Вариант компоновки для горизонтальной ориентации (телефоны)
@Composable
private fun HorizontalBody(
    modifier: Modifier = Modifier,
    logo: @Composable (Modifier) -> Unit,
    userActions: @Composable (Modifier) -> Unit
) {
    // The two Boxes each take weight 1f, so the remaining width is split evenly between the logo
    // half and the actions half, with 24 dp between them.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Слева ел лого:
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            // The logo slot is limited to 160 dp here, against 180 dp in the vertical layout,
            // which leaves room for the lower landscape height.
            logo(Modifier.height(160.dp))
        }

        Spacer(Modifier.width(24.dp))

        // Справа элементы управления:
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            // A plain Modifier is passed, so the actions take their size from their own content
            // and are centred in their half.
            userActions(Modifier)
        }
    }
}

// Vertical body layout of the sign-in screen: a column with a logo area,
// a spacer and a user actions area.
@Composable
private fun VerticalBody(
    modifier: Modifier = Modifier,
    logo: @Composable (Modifier) -> Unit,
    userActions: @Composable (Modifier) -> Unit,
) {
    // Each child Box fills the width and centres its slot, so the column's Start alignment has no
    // visible effect on the logo or the actions.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The logo slot is 180 dp tall in the stacked layout.
            logo(Modifier.height(180.dp))
        }
        Spacer(Modifier.height(24.dp))
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The actions receive a plain Modifier and are centred horizontally inside a
            // full-width Box.
            userActions(Modifier)
        }
    }
}

@Composable
private fun UserActionBody(
    modifier: Modifier,
    state: SignInScreenState,
    model: SignInViewModel
) {
    val uiState = LocalUiState.current
    val resourcesProvider = LocalResources.current
    val bottomSheetState = LocalBottomSheetState.current
    val coroutineScope = rememberCoroutineScope()
    // Remembered with 500L; only the sign-in tap is routed through it, while the scanner tap calls
    // the model directly.
    val singleEventHandler = rememberSingleEventHandler(500L)

    // Remembered per mode and derived from it. Example: PHONE_LANDSCAPE gives 16 dp above the user
    // name; every other mode gives 36 dp.
    val topUsernamePadding by remember(uiState.mode) {
        derivedStateOf {
            if (uiState.mode == UiMode.PHONE_LANDSCAPE) 16.dp else 36.dp
        }
    }

    Column(
        modifier = modifier.padding(top = topUsernamePadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The user picker appears only when the state allows selecting a user; a null user shows
        // an empty name through orEmpty, and a tap opens the user list through
        // ShowUsersToSelectAction.
        AnimatedVisibility(visible = state.canSelectUser) {
            UserName(
                Modifier.padding(bottom = 16.dp),
                state.user?.userName.orEmpty(),
                ShowUsersToSelectAction(state, resourcesProvider, coroutineScope, bottomSheetState)
            )
        }

        // Each sign-in tap builds a new SignInWithStoredUserAction from the current state and
        // model and invokes it inside singleEventHandler.processEvent.
        SignInAndScanner(
            Modifier,
            state,
            { singleEventHandler.processEvent { SignInWithStoredUserAction(state, model)() } },
            { model.openPhotoScanner() }
        )
    }
}

@Composable
fun LanguageButton(
    modifier: Modifier,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    currentLanguage: Language,
    onLanguageChanged: (Language) -> Unit
) {
    // The click captures currentLanguage from this composition, so the sheet preselects the
    // language that was shown on the button when it was last composed.
    RoundButton(
        modifier = modifier.size(42.dp),
        textSize = MaterialTheme.typography.h4.fontSize,
        text = currentLanguage.stringCodeValue(),
        background = MaterialTheme.colors.elementPrimaryVariant,
        color = Color.White,
        onClick = {
            showSelectLanguageBottomSheet(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                currentLanguage = currentLanguage,
                onCommit = onLanguageChanged
            )
        }
    )
}

/**
 * Not composable: it launches on the given scope and shows the sheet from that coroutine, so a
 * click handler can call it directly.
 */
private fun showSelectLanguageBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    currentLanguage: Language,
    onCommit: (Language) -> Unit,
) {
    coroutineScope.launch {
        // The selected index is the position of currentLanguage in Language.entries, and values is
        // that same list, so the index and the items line up.
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedValueState = mutableStateOf(Language.entries.indexOf(currentLanguage)),
                title = resourcesProvider.getString(com.galnodex.datamobilex.R.string.title_settings_language_item),
                values = Language.entries,
                textItem = { _, language -> language.stringValue(resourcesProvider) },
                positive =
                    resourcesProvider.getString(
                        com.galnodex.datamobilex.R.string.action_select,
                    ) to { _, language: Language ->
                        coroutineScope.launch { bottomSheetState.hide() }
                        // The hide runs in its own launched coroutine, so onCommit is called at
                        // once and does not wait for the sheet to finish closing.
                        onCommit(language)
                    },
            ),
        )
    }
}

internal fun showUsersToSelect(
    signInScreenState: SignInScreenState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
) {
    // Computed at call time from the user names. Example: users named A and B with current user B
    // give index 1; a null user, or a name not in the list, gives -1, so nothing is preselected.
    // With duplicate names, indexOf returns the first match.
    val selectedUserIndex =
        mutableStateOf(signInScreenState.users.map { it.userName }.indexOf(signInScreenState.user?.userName))
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromVerticalList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedValueState = selectedUserIndex,
                title =
                    resourcesProvider.getString(
                        com.galnodex.datamobilex.R.string.dialog_request_sign_in_select_user,
                    ),
                values = signInScreenState.users,
                textItem = { _, user -> user.userName },
                positive =
                    resourcesProvider.getString(
                        com.galnodex.datamobilex.R.string.action_accept,
                    ) to { _, user: UserEntity ->
                        coroutineScope.launch { bottomSheetState.hide() }
                        // The selected user is set right after the hide is launched; this function
                        // does not wait for the sheet to close.
                        signInScreenState.setSelectedUser(user)
                    },
            ),
        )
    }
}

@Composable
fun Logo(modifier: Modifier) {
    val resourcesProvider = LocalResources.current
    // ContentScale.Inside only scales the logo down to fit the modifier's bounds and never scales
    // it up.
    Image(
        painter = painterResource(com.galnodex.datamobilex.R.drawable.ic_logo_login),
        contentDescription = resourcesProvider.getString(com.galnodex.datamobilex.R.string.app_name),
        modifier = modifier,
        contentScale = ContentScale.Inside,
    )
}

@Composable
private fun UserName(
    modifier: Modifier,
    name: String,
    onUserClicked: () -> Unit,
) {
    // The column centres the spinner horizontally, and the padding the caller passes, such as 16
    // dp at the bottom, is applied around it.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        UserNameSpinner(Modifier.fillMaxWidth(), name, onUserClicked)
    }
}

@Composable
private fun UserNameSpinner(
    modifier: Modifier,
    currentUser: String,
    onClicked: () -> Unit
) {
    // White, rounded background using the theme's large shape; the Box aligns its content to the
    // end, and the Row inside fills the width.
    Box(
        modifier = modifier
            .background(
                color = Color.White,
                shape = MaterialTheme.shapes.large
            ),
        contentAlignment = Alignment.CenterEnd
    ) {
        // clickable comes before padding, so the padded area is part of the tap target and the
        // whole field width responds to touch.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClicked() }
                .padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the name take the remaining width so a long name cannot push the
            // list indicator out of the row.
            AppText(
                text = currentUser,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.h5,
                color = MaterialTheme.colors.elementPrimaryVariant
            )
            // contentDescription is null, so the list indicator is treated as decoration and only
            // the name text carries meaning for accessibility.
            Icon(
                painter = painterResource(R.drawable.icon_list_indicator),
                contentDescription = null,
                modifier = Modifier
                    .height(16.dp)
                    .padding(horizontal = 4.dp),
                tint = MaterialTheme.colors.elementPrimaryVariant
            )
        }
    }
}

@Composable
private fun SignInAndScanner(
    modifier: Modifier,
    state: SignInScreenState,
    onSignClicked: () -> Unit,
    onScannerClicked: () -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Sign-in is only possible once a user has been chosen
        val isActive = !state.user?.userName.isNullOrEmpty()
        // Example: a null user and an empty name both give isActive false, so the button is
        // disabled; any non-empty name enables it. The button takes weight 1f, so it fills the row
        // beside the scanner.
        AppButton(
            modifier = Modifier.weight(1f),
            text = LocalResources.current.getString(R.string.action_login),
            enabled = isActive,
            size = ButtonSize.USUAL,
            onClick = onSignClicked,
            style = orangeButtonStyle()
        )
        // The scanner button is shown only when canScanByCamera is true, with 8 dp before it; the
        // sign-in button then takes the width that is left.
        AnimatedVisibility(
            visible = state.canScanByCamera,
            modifier = Modifier.padding(start = 8.dp)
        ) {
            RoundButton(
                modifier = Modifier,
                iconId = R.drawable.icon_login_scan,
                onClick = onScannerClicked
            )
        }
    }
}

/**
 * Icon-only variant used in this file for the scanner, licence and settings buttons; it fixes the
 * size at 42 dp, the padding at 8 dp, the icon colour at white and the background at Unspecified.
 */
@Composable
private fun RoundButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    @DrawableRes iconId: Int,
    contentDescription: String? = null,
    onClick: () -> Unit,
) {
    Box(modifier = modifier) {
        // Written with the fully qualified name so the call goes to the base component rather than
        // back into this wrapper.
        com.galnodex.datamobilex.ui.base.view.RoundButton(
            modifier = Modifier.size(42.dp),
            contentPadding = PaddingValues(8.dp),
            iconId = iconId,
            enabled = enabled,
            iconColor = Color.White,
            background = Color.Unspecified,
            contentDescription = contentDescription,
            onClick = onClick
        )
    }
}

@Composable
private fun HeaderContent(
    modifier: Modifier,
    scope: CoroutineScope,
    state: SignInScreenState,
    onLanguageChanged: (Language) -> Unit,
    onSelectAppProfileClicked: () -> Unit
) {
    val resourcesProvider = LocalResources.current
    val bottomSheetState = LocalBottomSheetState.current

    // The weighted Spacer takes all space between the two groups, so the profile chip stays at the
    // end even when the language button is hidden.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {

        AnimatedVisibility(
            visible = state.isCanChangeLanguage,
            enter = fadeIn(), exit = fadeOut(),
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The 16 dp spacer is inside the same animated Row, so it disappears together with
                // the button.
                LanguageButton(
                    modifier = Modifier,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = scope,
                    resourcesProvider = resourcesProvider,
                    currentLanguage = state.language,
                    onLanguageChanged = onLanguageChanged
                )
                Spacer(modifier = Modifier.width(16.dp))
            }
        }

        Spacer(modifier = Modifier.weight(1f))

        AnimatedVisibility(
            visible = state.isCanChangeProfile,
            enter = fadeIn(), exit = fadeOut(),
        ) {
            // The chip shows the profile name, or an empty string when no profile is set, and
            // opens the profile sheet through the callback passed in.
            com.galnodex.datamobilex.ui.base.view.Chip(
                text = state.appProfile?.name ?: "",
                style = lightChipStyle(),
                leadingIconId = R.drawable.icon_settings_app_profiles,
                onClick = onSelectAppProfileClicked
            )
        }
    }
}

// Footer of the sign-in screen: a constraint layout holding the license, app update and settings buttons.
@Composable
private fun FooterContent(
    modifier: Modifier,
    isAppUpdateEnabled: Boolean,
    isSettingsEnabled: Boolean,
    hasAppUpdate: Boolean,
    onSettingsClicked: () -> Unit,
    onLicenseClicked: () -> Unit,
    onInstallUpdateClicked: () -> Unit,
) {
    val resources = LocalResources.current

    // A nested ConstraintLayout: the licence button is pinned to the start, settings to the end,
    // and the version or update area is centred between them.
    ConstraintLayout(
        modifier = modifier,
    ) {
        val (licenseButton, helpersContent, settingsButton) = createRefs()
        RoundButton(
            modifier = Modifier.constrainAs(licenseButton) {
                start.linkTo(parent.start)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            },
            iconId = R.drawable.icon_login_license,
            contentDescription = resources.getString(R.string.title_license),
            onClick = onLicenseClicked,
        )

        // AnimatedContent switches on hasAppUpdate and animates between the version display and
        // the update action when that flag changes.
        AnimatedContent(
            modifier = Modifier.constrainAs(helpersContent) {
                start.linkTo(licenseButton.end)
                end.linkTo(settingsButton.start)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            },
            targetState = hasAppUpdate,
            contentAlignment = Alignment.Center,
            label = ""
        ) {
            // FooterVersionOrUpdateContent(...) returns a callable that is invoked here with the
            // AnimatedContent scope and the current hasAppUpdate value.
            FooterVersionOrUpdateContent(
                resourcesProvider = resources,
                onInstallUpdateClicked = onInstallUpdateClicked,
                isAppUpdateEnabled = isAppUpdateEnabled
            )(this, it)
        }

        // Disabled while there is no user; the callback from constraintContent also does nothing
        // without a user name.
        RoundButton(
            modifier = Modifier.constrainAs(settingsButton) {
                end.linkTo(parent.end)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            },
            enabled = isSettingsEnabled,
            iconId = R.drawable.icon_login_settings,
            contentDescription = resources.getString(R.string.title_settings),
            onClick = onSettingsClicked,
        )
    }
}

// Routes a sign-in view-model event to the matching screen action; events not handled
// here are passed on to the screen state.
internal suspend fun handleViewModelEvent(
    event: SignInViewModel.Event,
    screenState: SignInScreenState,
    screenComponent: SignInScreenComponent,
    notificationBus: NotificationBus,
    viewModel: SignInViewModel,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    failureHandler: FailureHandler,
    changeLogComponent: ChangeLogComponent,
    registrationButtonStyle: ButtonStyle,
    settingsManager: SettingsManager,
    navigator: Navigator,
    activity: BaseActivity,
    signInButtonStyle: ButtonStyle,
    passwordBottomSheetDataState: MutableState<BottomSheetData>,
    requestAppUpdate: suspend () -> Unit,
    keyboardController: SoftwareKeyboardController?,
) {
    // A suspend function, so branches such as OpenSettings can await the sheet's hide before they
    // navigate; only the event types listed here are handled directly.
    when (event) {
        is SignInViewModel.Event.ShowChangeLog -> {
            // The close callback is not suspending, so performInitNextStep is started in a new
            // coroutine on the screen scope.
            handleShowChangeLogEvent(
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                changeLogComponent = changeLogComponent,
                notificationBus = notificationBus,
                onCloseChangelog = { coroutineScope.launch { viewModel.performInitNextStep() } },
            )
        }

        is SignInViewModel.Event.CheckLicenseSupportAt -> {
            handleCheckLicenseSupportAtEvent(
                event = event,
                viewModel = viewModel,
                notificationBus = notificationBus,
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
            )
        }

        is SignInViewModel.Event.ProfileChanged -> {
            // A profile change does not update this screen; the component restarts instead.
            screenComponent.restartAfterChangeProfile()
        }

        is SignInViewModel.Event.LanguageChanged -> {
            activity.onLanguageChanged()
        }

        is SignInViewModel.Event.RequestFeedback -> {
            // The never-ask option depends on the cloud config's canSkipReview. Later records
            // POSTPONED, never-ask records REFUSED, and commit navigates to feedback with the same
            // reviewId.
            showFeedbackRequestBottomSheet(
                bottomSheetState = bottomSheetState,
                isShowNeverAsk = settingsManager.cloudConfig().canSkipReview,
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                onCommit = { navigator.navigate(MainDestinations.Other.Feedback.data(event.reviewId)) },
                onLater = { viewModel.postponeFeedback(event.reviewId, ReviewCompleteType.POSTPONED) },
                onNeverAskAgain = { viewModel.postponeFeedback(event.reviewId, ReviewCompleteType.REFUSED) },
            )
        }

        is SignInViewModel.Event.FindLicenseFileOnDemoMode -> {
            showFindLicenseFileOnDemoModeBottomSheet(
                bottomSheetState = bottomSheetState,
                viewModel = viewModel,
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
            )
        }

        is SignInViewModel.Event.AppUpdate.NewVersionAvailable -> {
            // Progress is hidden first. If a download is already running, no sheet is shown and
            // initialization continues; confirming starts the download and then continues, and
            // closing only continues.
            notificationBus.hideProgress()
            if (screenComponent.isDownloadUpdateInProgress()) viewModel.performInitNextStep()
            else {
                showNewVersionAvailable(
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    resourcesProvider = resourcesProvider,
                    onConfirmClicked = {
                        viewModel.downloadAppUpdate()
                        viewModel.performInitNextStep()
                    },
                    onCloseClicked = { viewModel.performInitNextStep() },
                )
            }
        }

        is SignInViewModel.Event.AppUpdate.RequestUpdate -> {
            // The update request is awaited here, so handleViewModelEvent does not return until
            // requestAppUpdate finishes.
            requestAppUpdate()
        }

        is SignInViewModel.Event.Failed.SignInFailed -> {
            // Progress is hidden before either branch runs; only failures that
            // isOfflineModeTrigger accepts go to the offline-mode flow, and all others are shown
            // as errors.
            notificationBus.hideProgress()
            when {
                event.failure.isOfflineModeTrigger() -> {
                    handleOfflineModeTriggerFailure(
                        failure = event.failure,
                        viewModel = viewModel,
                        settingsManager = settingsManager,
                        bottomSheetState = bottomSheetState,
                        coroutineScope = coroutineScope,
                        notificationBus = notificationBus,
                        resourcesProvider = resourcesProvider,
                        failureHandler = failureHandler,
                    )
                }

                else -> notificationBus.showError(event.failure)
            }
        }

        is SignInViewModel.Event.RequestInputTwoFactorCode -> {
            // A null code is ignored and onInputTwoFactorCode is not called; dismissing the sheet
            // does nothing.
            showInputTwoFactorCodeBottomSheet(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                onCommit = { code -> code?.let(viewModel::onInputTwoFactorCode) },
                onDismiss = {},
            )
        }

        is SignInViewModel.Event.OpenSettings -> {
            // hide is awaited before the settings destination is pushed, so the sheet is closed
            // first.
            bottomSheetState.hide()
            navigator.navigate(MainDestinations.Other.data())
        }

        else -> {
            // Remaining events go to the screen state, which reports notification events back
            // through the lambda. For settings, the shared password state is reset to SUCCESS
            // before the sheet opens, so an earlier error is not shown; a wrong password replaces
            // it with ERROR and a message, which the Password field shows. The demo-licence
            // callbacks do nothing when there is no user.
            screenState.handleEvent(
                event = event,
                component = screenComponent,
                notificationEvent = { notificationEvent ->
                    handleNotificationEvent(
                        notificationEvent = notificationEvent,
                        notificationBus = notificationBus,
                        viewModel = viewModel,
                        screenState = screenState,
                        bottomSheetState = bottomSheetState,
                        coroutineScope = coroutineScope,
                        resourcesProvider = resourcesProvider,
                        settingsManager = settingsManager,
                        activity = activity,
                        registrationButtonStyle = registrationButtonStyle,
                        onSaveCloudSettingsFail = CantLoadCloudSettingsAction(coroutineScope, bottomSheetState, resourcesProvider, viewModel),
                        onRequirePasswordForSignIn = EnterPasswordAction(passwordBottomSheetDataState, coroutineScope, bottomSheetState, resourcesProvider, signInButtonStyle, keyboardController, screenState, viewModel),
                        onRequirePasswordForSettings = {
                            // Same password sheet as for sign-in; the password opens the settings.
                            passwordBottomSheetDataState.value = BottomSheetData(BottomSheetDataState.SUCCESS)
                            showEnterPasswordBottomSheet(
                                coroutineScope = coroutineScope,
                                bottomSheetState = bottomSheetState,
                                resourcesProvider = resourcesProvider,
                                signInButtonStyle = signInButtonStyle,
                                dataState = passwordBottomSheetDataState,
                                onCommit = OpenSettingsWithPasswordAction(keyboardController, screenState, viewModel),
                            )
                        },
                        onUncorrectedPasswordEnter = {
                            passwordBottomSheetDataState.value = BottomSheetData(
                                state = BottomSheetDataState.ERROR,
                                errorMessage = resourcesProvider.getString(R.string.error_sign_in_password_incorrect)
                            )
                        },
                        onGetLicenseClick = { isNeverShowAgain ->
                            screenState.user?.let { viewModel.confirmDemoLicenseInfo(isNeverShowAgain, it, needOpenLicense = true) }
                        },
                        onContinueClick = { isNeverShowAgain ->
                            screenState.user?.let { viewModel.confirmDemoLicenseInfo(isNeverShowAgain, it, needOpenLicense = false) }
                        },
                    )
                },
            )
        }
    }
}

/**
 * Suspends because the question sheet is shown from inside this function.
 */
private suspend fun handleOfflineModeTriggerFailure(
    failure: Failure,
    viewModel: SignInViewModel,
    settingsManager: SettingsManager,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    failureHandler: FailureHandler,
) {
    // Returns at once when offline mode is already on, so nothing is shown for the failure in that
    // case.
    if (settingsManager.app().isOfflineMode) return

    // The activation type comes from the exchange settings' accounting online section and decides
    // whether the user is asked.
    val offlineModeActivationType =
        settingsManager.exchange().accounting.online.offlineModeActivationType

    // NOT_ALLOW shows the failure, AUTO switches without asking, DIALOG falls through to the
    // question sheet, and any other value returns without showing anything.
    when (offlineModeActivationType) {
        OfflineModeActivationType.NOT_ALLOW -> {
            notificationBus.showError(failure)
            return
        }

        OfflineModeActivationType.AUTO -> {
            applyOfflineMode(viewModel, failure)
            return
        }

        OfflineModeActivationType.DIALOG -> {
            // Continue below.
        }

        else -> return
    }

    val title = resourcesProvider.getString(R.string.dialog_question_app_offline_mode)
    val message = resourcesProvider.getString(R.string.dialog_question_offline_mode_message)
    val cancelText = resourcesProvider.getString(R.string.dialog_question_doc_replace_task_by_art_question)

    // Sheet buttons take plain lambdas, so each answer launches a coroutine and invokes the action
    // with that coroutine's scope.
    val onYes: () -> Unit = {
        coroutineScope.launch {
            HideSheetThenApplyOfflineMode(bottomSheetState, viewModel, failure)(this)
        }
    }
    // Declining launches an action built from the sheet state, the notification bus, the failure
    // handler and the failure itself.
    val onNo: () -> Unit = {
        coroutineScope.launch {
            HideSheetThenShowFailure(bottomSheetState, notificationBus, failureHandler, failure)(this)
        }
    }

    // The question sheet offers yes and no, wired to onYes and onNo above.
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = title,
            text = message,
            question = cancelText,
            positive = resourcesProvider.getString(R.string.action_yes) to onYes,
            negative = resourcesProvider.getString(R.string.action_no) to onNo,
        ),
    )
}

/**
 * Offline mode is switched on first; when the failure is a Retry, its tryAgainAction, if it is
 * set, then repeats the failed operation. Any other failure type only switches the mode.
 */
internal fun applyOfflineMode(viewModel: SignInViewModel, failure: Failure) {
    viewModel.applyOfflineMode()
    (failure as? Failure.FeatureFailure.Retry)?.tryAgainAction?.invoke()
}

/**
 * Opens the password sheet with its own empty text state. Both the confirm button and the field's
 * Done key commit that text, and dataState is shared so error changes reach the field.
 */
internal fun showEnterPasswordBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    signInButtonStyle: ButtonStyle,
    dataState: MutableState<BottomSheetData>,
    onCommit: (text: String) -> Unit,
) {
    // A new state is created on every call, so each sheet opens with an empty field.
    val password = mutableStateOf("")

    coroutineScope.launch {
        val title = resourcesProvider.getString(R.string.dialog_sign_in_password_title)
        val commitText = resourcesProvider.getString(R.string.action_login)

        // The shared dataState goes both to the sheet and to EnterPasswordSheetContent, so the
        // sheet and the field see the same data state.
        bottomSheetState.show(
            AppBottomSheetState.Content.CommitWithContent(
                dataState = dataState,
                title = title,
                positive = commitText to CommitEnteredPasswordAction(onCommit, password),
                positiveButtonStyle = signInButtonStyle,
                content = { EnterPasswordSheetContent(password, onCommit, dataState)() },
            ),
        )
    }
}

@Composable
internal fun Password(
    password: MutableState<String>, onSignInClick: (String) -> Unit,
    dataState: MutableState<BottomSheetData>
) {
    val r = LocalResources.current
    // Remembered so the same requester stays attached to the field across recompositions.
    val focusRequester = remember { FocusRequester() }
    // The password starts masked; the eye button flips this flag.
    var isPasswordVisible by remember { mutableStateOf(false) }
    val keyboardController = LocalSoftwareKeyboardController.current

    // The border uses the focused, enabled colour and switches to the error colour while the data
    // state is ERROR.
    val border = BorderStroke(
        width = 1.dp, color = MaterialTheme.colors.textFieldOutlinedBorder(
            enabled = true,
            focused = true,
            isError = dataState.value.state == BottomSheetDataState.ERROR
        )
    )


    // Effects run after the composition is applied, so the requester is already attached to the
    // field when focus is requested; the keyboard is then shown once, and the call is skipped if
    // there is no controller.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        keyboardController?.show()
    }

    // On Atol devices (API 24+) the field's semantics are cleared
    val isAtol = Build.BRAND.equals("Atol", ignoreCase = true)
    // The brand check ignores case. Example: a matching brand on API 24 or higher gets a modifier
    // that clears the field's semantics; any other brand or a lower API level gets a plain
    // Modifier.
    val atolFixModifier: Modifier =
        if (isAtol && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Modifier.clearAndSetSemantics {}
        else Modifier

    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {

        // Each edit stores the text and, if the state is not SUCCESS, sets it back to SUCCESS. The
        // Done key commits the current text. maxLines is 1, and the visual transformation masks
        // the text unless the visibility flag is set.
        AppTextField(
            modifier = Modifier.fillMaxWidth().border(border, MaterialTheme.shapes.large).then(atolFixModifier),
            onValueChange = {
                password.value = it
                if (dataState.value.state != BottomSheetDataState.SUCCESS) dataState.value.state =
                    BottomSheetDataState.SUCCESS
            },
            style = signInTextFieldStyle().copy(border = null),
            value = password.value,
            textStyle = MaterialTheme.typography.h5,
            placeholder = r.getString(R.string.title_form_password),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password, imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(onDone = {
                onSignInClick(password.value)
            }),
            maxLines = 1,
            focusRequester = focusRequester,
            visualTransformation = if (isPasswordVisible) VisualTransformation.None
            else PasswordVisualTransformation(),
            trailingContent = textFieldSideContent {
                Box(contentAlignment = Alignment.TopStart) {
                    // A 24 dp transparent button with no elevation; its tint shows the current
                    // visibility, and a tap toggles it.
                    com.galnodex.datamobilex.ui.base.view.RoundButton(modifier = Modifier.size(24.dp), iconId = R.drawable.ic_eye, iconColor = if (isPasswordVisible
                    ) MaterialTheme.colors.elementPrimaryVariant
                    else MaterialTheme.colors.secondaryVariant, background = Color.Transparent,
                        elevation = 0.dp, onClick = {
                            isPasswordVisible = !isPasswordVisible
                        }
                    )
                }
            }
        )


        // The error block is shown for any state other than SUCCESS and reads the message from the
        // same dataState.
        if (dataState.value.state != BottomSheetDataState.SUCCESS) ErrorContent(
            modifier = Modifier.padding(top = 8.dp),
            dataState = dataState
        )
    }
}

// Preview fixtures for the sign-in view model and screen state.

private fun getPreviewViewModel(
) = object : SignInViewModel() {
    // Every override in this object has an empty body, so previews can call any view-model action
    // and nothing happens.
    override suspend fun performInitNextStep() {
    }

    override suspend fun performSignInNextStep() {
    }

    override fun activateTrialLicense(
        merchantId: String,
    ) {
    }

    override fun applyOfflineMode() {
    }

    override fun changeAppProfile(
        profile: AppProfile,
    ) {
    }

    // The update checks ignore the isDownloadUpdateInProgress lambda and the work list; neither is
    // ever invoked.
    override fun checkForUpdates(
        isDownloadUpdateInProgress: () -> Boolean,
    ) {
    }

    override fun checkForUpdatesIfNeeded(
        isDownloadUpdateInProgress: () -> Boolean,
        workInfoList: List<WorkInfo>,
    ) {
    }

    override fun checkLicenseState() {
    }

    override fun confirmDemoLicenseInfo(
        notShowDemoLicenseInfoAgain: Boolean,
        user: UserEntity,
        needOpenLicense: Boolean,
    ) {
    }

    override fun confirmLicenseSupportExpire(
        event: SignInViewModel.Event.CheckLicenseSupportAt,
        isNeverAskAgain: Boolean,
    ) {
    }

    override fun copyDeviceIdToClipboard() {
    }

    override fun doNotRemindToCheckPromoLicense() {
    }

    override fun downloadAppUpdate() {
    }

    override fun enableLicenseByFileFromDemo() {
    }

    override fun incomingMessage(notificationMessage: String) {
    }

    override fun initialize() {
    }

    // Like the update checks, install never calls the lambda passed from the footer.
    override fun installLastUpdate(
        isDownloadUpdateInProgress: () -> Boolean,
    ) {
    }

    override fun loginByPinCodeAndActivateTrialLicense(
        pinCode: String,
    ) {
    }

    override fun onBarcodeScanned(
        barcodeArgs: BarcodeArgs,
    ) {
    }

    override fun onCantLoadCloudSettingsBeforeSignIn() {
    }

    override fun onInputTwoFactorCode(
        code: String,
    ) {
    }

    override fun onLanguageChanged(
        language: Language,
    ) {
    }

    override fun onNfcScanned(
        message: NfcMessage,
    ) {
    }

    override fun openPhotoScanner() {
    }

    // Both openSettings overloads, with and without a password, are overridden and do nothing.
    override fun openSettings(
        userName: String,
    ) {
    }

    override fun openSettings(
        userName: String,
        password: String,
    ) {
    }

    override fun postponeFeedback(
        reviewId: Int,
        completeType: ReviewCompleteType,
    ) {
    }

    override fun registerInCloudAndActivateTrial(
        email: String,
    ) {
    }

    override fun requestTrialLicense() {
    }

    // Both signIn overloads are overridden with empty bodies, so the sign-in button does nothing
    // in previews.
    override fun signIn(
        userName: String,
    ) {
    }

    override fun signIn(
        userName: String,
        password: String,
    ) {
    }
}

/**
 * The content state is USUAL, so the layout is visible at once, and every visibility flag is true,
 * so the language button, profile chip, user picker and scanner are all shown.
 */
private fun getPreviewScreenState() = object : SignInScreenState {

    override val contentState: SignInScreenState.ContentState = SignInScreenState.ContentState.USUAL

    // The user has a non-empty userName, so SignInAndScanner enables the sign-in button.
    override val user = UserEntity(
        id = "123",
        userName = "Администратор",
        login = "123",
        password = "1",
    )

    override val password = "123"

    // Both users share one userName string, so in showUsersToSelect indexOf would preselect index
    // 0 for either of them.
    override val users = listOf(
        UserEntity(
            id = UsersRepository.DEFAULT_ADMIN_ID,
            userName = "Администратор",
            login = UsersRepository.DEFAULT_ADMIN_LOGIN,
            password = "",
        ),
        UserEntity(
            id = "2",
            userName = "Администратор",
            login = "admin",
            password = "333",
        )
    )

    // With true here, the footer's AnimatedContent shows the update branch rather than the
    // version.
    override val isCanInstallAppUpdate = true

    override val language = Language.RU

    // The profile is non-null, so the header chip shows its name instead of an empty string.
    override val appProfile = AppProfile(
        "123",
        "Профиль приложения",
        0L,
        false,
        true,
    )

    override val appProfileList: List<AppProfile> = listOf()

    override val isCanChangeProfile = true
    override val isCanChangeLanguage = true
    override val canScanByCamera = true

    // These private backing values stay false, because the update functions below have empty
    // bodies.
    private var cloudPinInput = false
    override val isCloudPinInput: Boolean
        get() = cloudPinInput

    private var waitCloudPinScanFromCamera = false
    override val isWaitCloudPinScanFromCamera: Boolean
        get() = waitCloudPinScanFromCamera

    override val canSelectUser = true

    // Selecting a user or setting a password changes nothing here, so the shown user stays fixed.
    override fun setSelectedUser(user: UserEntity) {
    }

    override fun setUserPassword(newPassword: String) {
    }

    override fun updateIsCloudPinInput(isInput: Boolean) {
    }

    override fun updateIsWaitCloudPinScanFromCamera(isWait: Boolean) {
    }

    // Any event passed to this state is dropped, and the notification callback is never called.
    override suspend fun handleEvent(
        event: SignInViewModel.Event,
        component: SignInScreenComponent,
        notificationEvent: suspend (SignInScreenState.NotificationEvent) -> Unit,
    ) {
    }
}

/** Preview view model of the sign-in screen, for the previews outside this file. */
internal fun getPreviewSignInViewModel(): SignInViewModel = getPreviewViewModel()

/** Preview screen state of the sign-in screen, for the previews outside this file. */
internal fun getPreviewSignInScreenState(): SignInScreenState = getPreviewScreenState()
