/*
 * Builds the Compose sign-in screen: a stretched background image under a scrollable layout that
 * holds the form area above a bottom panel of license and settings buttons. SignInContentView
 * connects outside events to the screen. It forwards activity-bus events to the view model,
 * mirrors the WorkManager unique work "AppUpdateWorker" into a remembered list, and hides the
 * toolbar, then passes that list to SignInContentViewData for layout. showUsersToChoose opens a
 * bottom-sheet user list and, when a different user is picked, rewrites SignInState. The other
 * composables are small building blocks (user spinner, password field, sign-in and scanner row,
 * update button, round buttons) with previews.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.elementPrimaryVariant
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.base.view.AppTextField
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.RoundButton as BaseRoundButton
import com.galnodex.datamobilex.ui.base.view.loginButtonStyle
import com.galnodex.datamobilex.ui.base.view.signInTextFieldStyle
import com.galnodex.datamobilex.ui.base.view.textFieldSideContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Entry composable of the screen. It sets up its effects once per entry into the composition and
 * then delegates all drawing to SignInContentViewData, passing the same SignInState, view model
 * and component through.
 */
@Composable
internal fun SignInContentView(
    signInState: SignInState,
    viewModel: SignInViewModel,
    signInScreenComponent: SignInScreenComponent,
) {
    val context = LocalContext.current
    val toolbarState = LocalToolbarState.current
    val owner = LocalLifecycleOwner.current
    val bus = LocalActivityEventBus.current

    // Holds the latest WorkInfo list delivered by the observer below. It stays null until the
    // first delivery, and remember keeps it across recompositions so the layout below can read it.
    val appUpdateLoadingState = remember { mutableStateOf<List<WorkInfo>?>(null) }

    // Keyed on Unit, so collection starts once when the screen enters the composition and is
    // cancelled when it leaves. collect suspends for that whole time and passes each bus event to
    // viewModel.onAppEvent.
    LaunchedEffect(Unit) {
        bus.eventFlow.collect { event -> viewModel.onAppEvent(event) }
    }

    // The LiveData observer is bound to the lifecycle of `owner` and to this effect. It keeps
    // receiving updates while `owner` is at least STARTED and is removed when this composable
    // leaves the composition or when `owner` is destroyed.
    DisposableEffect(owner) {
        // The LiveData lists every WorkInfo enqueued under the unique name "AppUpdateWorker". The
        // list is empty, not null, when no such work exists.
        val workInfoLiveData = WorkManager.getInstance(context)
            .getWorkInfosForUniqueWorkLiveData("AppUpdateWorker")
        workInfoLiveData
            .observe(owner) { workInfoList ->
                appUpdateLoadingState.value = workInfoList
                // Each delivery first stores the list for the UI and then lets the view model
                // decide on an update check. The in-progress check is passed as a lambda, so it is
                // read when the view model calls it, not when the list arrives.
                viewModel.checkForUpdatesIfNeeded(
                    { signInScreenComponent.isDownloadUpdateInProgress() },
                    workInfoList
                )
            }
        onDispose {
            // removeObservers(owner) detaches every observer that this LiveData holds for owner,
            // not just the lambda added above.
            workInfoLiveData.removeObservers(owner)
        }
    }

    // Runs once per entry into the composition, so the shared toolbar is hidden each time this
    // screen is shown.
    LaunchedEffect(Unit) {
        toolbarState.visible = false
    }

    SignInContentViewData(
        signInState,
        viewModel,
        appUpdateLoadingState,
        signInScreenComponent
    )
}

/**
 * Lays out the screen. The coroutine scope is tied to this composable and is cancelled when it
 * leaves the composition, which also cancels any sheet coroutines launched through it.
 */
@Composable
private fun SignInContentViewData(
    signInState: SignInState,
    viewModel: SignInViewModel,
    appUpdateLoadingState: MutableState<List<WorkInfo>?>,
    signInScreenComponent: SignInScreenComponent
) {
    val resourcesProvider = LocalResources.current
    val bottomSheetState = LocalBottomSheetState.current
    val coroutineScope = rememberCoroutineScope()

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn first, so every later child of the Box draws over it. FillBounds stretches the
        // drawable to the full screen without keeping its aspect ratio.
        Image(
            modifier = Modifier.fillMaxSize(),
            contentDescription = resourcesProvider.getString(R.string.auth),
            contentScale = ContentScale.FillBounds,
            painter = painterResource(R.drawable.background_login_light)
        )
        // verticalScroll makes the form and panel scrollable when they are taller than the visible
        // area.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            val (signInForm, bottomPanel) = createRefs()
            // With its top linked to the parent and its bottom linked to the panel, the form is
            // centred vertically in the space above the bottom panel.
            ConstraintLayout(modifier = Modifier.constrainAs(signInForm) {
                top.linkTo(parent.top)
                bottom.linkTo(bottomPanel.top)
            }
            ) {
                SignInFormContent(
                    signInState = signInState,
                    viewModel = viewModel,
                    resourcesProvider = resourcesProvider,
                    coroutineScope = coroutineScope,
                    bottomSheetState = bottomSheetState,
                    appUpdateLoadingState = appUpdateLoadingState,
                    signInScreenComponent = signInScreenComponent
                )
            }

            // Нижняя панель
            LicenseAndSettings(
                modifier = Modifier
                    .navigationBarsPadding()
                    .imePadding()
                    .constrainAs(bottomPanel) {
                        // The panel is pinned only to the bottom. navigationBarsPadding and
                        // imePadding keep it above the navigation bar and the keyboard. Settings
                        // stays disabled while userName is empty; for example, "" gives false.
                        bottom.linkTo(parent.bottom)
                    },
                onLicenseClicked = { viewModel.onLicenseClicked() },
                onSettingsClicked = { viewModel.onSettingsClicked(signInState) },
                isSettingsClickEnabled = signInState.userName.isNotEmpty()
            )
        }
    }
}

/**
 * Launches into the caller's scope and shows a bottom sheet that lists signInState.users for the
 * user to pick from. The sheet's data state is created already set to SUCCESS.
 */
internal fun showUsersToChoose(
    signInState: SignInState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState
) {
    coroutineScope.launch {
        val data = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))
        val fromFlowList = AppBottomSheetState.Content.SelectFromFlowList(
            dataState = data,
            dialogText = resourcesProvider.getString(R.string.dialog_request_sign_in_select_user),
            dialogList = signInState.users,
            selected = { item, _ ->
                coroutineScope.launch {
                    bottomSheetState.hide()
                    if (item?.title != signInState.userName) {
                        signInState.userName = item?.title ?: return@launch
                        signInState.users = listOf()
                        signInState.password = ""
                    }
                }
            },
            canceled = { _, _ -> },
            enabledCheckMode = true
        )
        bottomSheetState.show(fromFlowList)
    }
}

/**
 * ContentScale.Inside shrinks the logo only when it is larger than the given bounds and never
 * enlarges it.
 */
@Composable
private fun Logo(modifier: Modifier) {
    val resourcesProvider = LocalResources.current
    Image(
        modifier = modifier,
        contentDescription = resourcesProvider.getString(R.string.app_name),
        contentScale = ContentScale.Inside,
        painter = painterResource(R.drawable.ic_logo_login)
    )
}

/**
 * Each Pair bundles a value with its callback: the user name with a no-argument click handler, and
 * the password text with a handler that receives the new text. onSignClicked becomes the password
 * field's Done action, so pressing Done on the keyboard signs in.
 */
@Composable
fun UserNameAndPassword(
    modifier: Modifier,
    user: Pair<String, () -> Unit>,
    password: Pair<String, (String) -> Unit>,
    onSignClicked: () -> Unit
) {
    val (userName, onUserClicked) = user

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        UserNameSpinner(
            Modifier.fillMaxWidth(),
            currentUser = userName,
            onClicked = onUserClicked
        )
        val (passwordText, onPasswordChanged) = password
        Password(
            Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            passwordText,
            onPasswordChanged,
            onSignClicked
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun LogoPreview() {
    AppThemePreview {
        Logo(Modifier.size(220.dp))
    }
}

/**
 * The white rounded background is applied on top of the caller's modifier. The whole padded row is
 * the click target, because clickable comes before padding in the chain.
 */
@Composable
private fun UserNameSpinner(
    modifier: Modifier,
    currentUser: String,
    onClicked: () -> Unit
) {
    Box(
        modifier = modifier.background(Color.White, MaterialTheme.shapes.large),
        contentAlignment = Alignment.CenterEnd
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClicked() }
                .padding(horizontal = 16.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the name all remaining width, so a long name cannot push the list
            // indicator off the end.
            AppText(
                text = currentUser,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.h5,
                color = MaterialTheme.colors.elementPrimaryVariant
            )
            Icon(
                modifier = Modifier
                    .height(16.dp)
                    .padding(horizontal = 4.dp),
                tint = MaterialTheme.colors.elementPrimaryVariant,
                contentDescription = null,
                painter = painterResource(R.drawable.icon_list_indicator)
            )
        }
    }
}

/**
 * Fixed sample name for the preview only.
 */
@Preview(showBackground = true)
@Composable
private fun UserNameSpinnerPreview() {
    AppThemePreview {
        UserNameSpinner(
            Modifier.fillMaxWidth().padding(24.dp),
            currentUser = "Петров А.А.",
            onClicked = {})
    }
}

/**
 * Password field with a show/hide toggle. The visibility flag uses remember, so it starts hidden
 * each time the field enters the composition.
 */
@Composable
private fun Password(
    modifier: Modifier,
    password: String,
    onPasswordChanged: (String) -> Unit,
    onEnterClicked: () -> Unit
) {
    val resourcesProvider = LocalResources.current
    var isPasswordVisible by remember { mutableStateOf(false) }
    AppTextField(
        modifier = modifier,
        fieldValue = password,
        onValueChange = onPasswordChanged,
        labelText = resourcesProvider.getString(R.string.title_form_password),
        textStyle = MaterialTheme.typography.h5,
        style = signInTextFieldStyle().copy(
            labelBottomMargin = 0.dp
        ),
        rightContent = textFieldSideContent {
            Box(contentAlignment = Alignment.TopStart) {
                BaseRoundButton(
                    modifier = Modifier.size(24.dp),
                    drawable = R.drawable.ic_eye,
                    buttonColor = if (isPasswordVisible) {
                        MaterialTheme.colors.elementPrimaryVariant
                    } else {
                        MaterialTheme.colors.secondaryVariant
                    },
                    iconColor = Color.White,
                    enabled = true,
                    shapePadding = 0.dp,
                    onClickButton = { isPasswordVisible = !isPasswordVisible }
                )
            }
        },
        maxLines = 1,
        visualTransformation = if (isPasswordVisible) {
            VisualTransformation.None
        } else {
            PasswordVisualTransformation()
        },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(onDone = {
            onEnterClicked()
        }),
    )
}

@Preview
@Composable
private fun PasswordFieldPreview() {
    AppThemePreview {
        Password(
            Modifier.fillMaxWidth(),
            password = "password",
            onPasswordChanged = {},
            onEnterClicked = {}
        )
    }
}

/**
 * Row with the sign-in button and an optional scanner button. The sign-in button's top is linked
 * to the scanner button's top so that both share one top edge, and the sign-in button is pinned to
 * the start edge.
 */
@ExperimentalAnimationApi
@Composable
private fun SignInAndScanner(
    modifier: Modifier,
    isEnabledSignIn: Boolean,
    onSignClicked: () -> Unit,
    onScannerClicked: () -> Unit
) {
    val resourcesProvider = LocalResources.current

    ConstraintLayout(modifier = modifier) {
        val (singInButton, scannerButton) = createRefs()
        AppButton(
            modifier = Modifier.constrainAs(singInButton) {
                top.linkTo(scannerButton.top)
                start.linkTo(parent.start)
            },
            text = resourcesProvider.getString(R.string.action_login),
            enabled = isEnabledSignIn,
            style = loginButtonStyle(),
            onClicked = onSignClicked
        )

        // The scanner button is shown only while the general setting useSoftScannerButton is true.
        // AnimatedVisibility animates it in and out when that value changes between
        // recompositions.
        val settingsManager = LocalSettingsManager.current
        AnimatedVisibility(
            modifier = Modifier.constrainAs(scannerButton) {
                end.linkTo(parent.end)
            },
            visible = settingsManager.general().useSoftScannerButton
        ) {
            RoundButton(
                modifier = Modifier,
                iconId = R.drawable.icon_login_scanner,
                onClick = onScannerClicked
            )
        }

    }
}

/**
 * The preview must carry ExperimentalAnimationApi because it calls SignInAndScanner, which
 * requires that opt-in.
 */
@ExperimentalAnimationApi
@Preview(showBackground = true)
@Composable
private fun SignInAndScannerPreview() {
    AppThemePreview {
        SignInAndScanner(
            Modifier.fillMaxWidth(),
            isEnabledSignIn = true,
            onSignClicked = {},
            onScannerClicked = {}
        )
    }
}

/**
 * Wraps the base round button in a Box, so the caller's modifier, such as a constrainAs, applies
 * to the Box. The inner button always has a 42dp size and 8dp padding, and enabled defaults to
 * true.
 */
@Composable
private fun RoundButton(
    modifier: Modifier,
    enabled: Boolean = true,
    iconId: Int,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier
    ) {
        BaseRoundButton(
            modifier = Modifier.size(42.dp),
            paddingValues = PaddingValues(8.dp),
            drawable = iconId,
            buttonColor = Color.Unspecified,
            iconColor = Color.White,
            onClickButton = onClick,
            enabled = enabled
        )
    }
}

/**
 * Update button. While isLoading is true, the button is disabled and an indeterminate progress bar
 * appears below its label. When it is false, the label is shown alone and a click calls
 * onInstallAppUpdateClicked.
 */
@Composable
fun AppUpdate(
    modifier: Modifier,
    isLoading: Boolean,
    onInstallAppUpdateClicked: () -> Unit
) {
    val resourcesProvider = LocalResources.current

    Button(
        onClick = onInstallAppUpdateClicked,
        modifier = modifier,
        enabled = !isLoading
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = resourcesProvider.getString(R.string.action_app_update_install),
                modifier = Modifier
            )
            if (isLoading) {
                LinearProgressIndicator()
            }
        }
    }
}

/**
 * The license button is pinned to the start, and the settings button to the end. The license
 * button's top is linked to the settings button's top so both share one row. Only the settings
 * button can be disabled, through isSettingsClickEnabled.
 */
@Composable
fun LicenseAndSettings(
    modifier: Modifier,
    onLicenseClicked: () -> Unit,
    onSettingsClicked: () -> Unit,
    isSettingsClickEnabled: Boolean
) {
    ConstraintLayout(modifier = modifier) {
        val (licenseButton, settingsButton) = createRefs()

        RoundButton(
            modifier = Modifier.constrainAs(licenseButton) {
                top.linkTo(settingsButton.top)
                start.linkTo(parent.start)
            },
            iconId = R.drawable.icon_login_license,
            onClick = onLicenseClicked
        )

        RoundButton(
            modifier = Modifier.constrainAs(settingsButton) {
                end.linkTo(parent.end)
            },
            iconId = R.drawable.icon_login_settings,
            enabled = isSettingsClickEnabled,
            onClick = onSettingsClicked
        )
    }
}

@Preview
@Composable
private fun LicenseSettingsPreview() {
    AppThemePreview {
        LicenseAndSettings(
            modifier = Modifier.fillMaxWidth(),
            onLicenseClicked = {},
            onSettingsClicked = {},
            isSettingsClickEnabled = true
        )
    }
}

@Preview(showBackground = true)
@Composable
fun ContentViewPreview() {
    AppThemePreview {
    }
}
