/*
 * Shows a license warning inside the app's bottom sheet and drives it from a view model's event
 * flow. showLicenseWarning launches on the caller's scope and hands the sheet custom content that
 * renders LicenseWarningBottomSheet. That composable starts the view model and passes each
 * view-model event to the sheet state, which may emit notification events. Those notification
 * events become snackbars and, on success, a sheet hide. The state's `state` value selects either
 * an action panel with two buttons or a progress panel while a check runs, and preview helpers
 * supply a fixed stub state and a view model whose methods do nothing.
 */
package com.galnodex.datamobilex.ui.presentation.license

import com.galnodex.datamobilex.ui.base.view.rememberAppBottomSheetState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.remote.cloud.CloudEvent
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalFailureHandler
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.ActionBottomSheet
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetButton
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.dialog.ProgressDialogContent
import com.galnodex.datamobilex.ui.base.view.negativeOutlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.compose.getViewModel

/**
 * Показывает предупреждение о лицензии в нижней панели
 */
fun showLicenseWarning(
    cloudState: CloudEvent? = null,
    title: String? = null,
    message: String? = null,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    onStayClicked: (() -> Unit)? = null,
    onExitClicked: () -> Unit
) {
    // launch returns immediately, so this function returns before the sheet is shown, and the show
    // call runs in a coroutine on coroutineScope.
    coroutineScope.launch {
        // The same coroutineScope and bottomSheetState are passed into the content so the sheet
        // can hide itself after a successful license check or lifetime apply.
        bottomSheetState.show(
            AppBottomSheetState.Content.Custom(
                content = {
                    LicenseWarningBottomSheet(
                        cloudState = cloudState,
                        title = title,
                        message = message,
                        coroutineScope = coroutineScope,
                        bottomSheetState = bottomSheetState,
                        onStayClicked = onStayClicked,
                        onExitClicked = onExitClicked
                    )
                }
            )
        )
    }
}

/**
 * Title and message resolve in priority order: explicit argument, then the cloud event's warning
 * text, then the generic rejected-license string. For example, with title null and cloudState
 * null, the title becomes error_license_rejected_title. These defaults only feed the default
 * licenseBottomSheetState, and rendering reads title and message from that state, not from the
 * parameters.
 */
@Composable
fun LicenseWarningBottomSheet(
    cloudState: CloudEvent? = null,
    title: String? = null,
    message: String? = null,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    viewModel: LicenseWarningViewModel = getViewModel(),
    failureHandler: FailureHandler = LocalFailureHandler.current,
    licenseBottomSheetState: LicenseWarningBottomSheetState = rememberLicenseBottomSheetState(
        failureHandler = failureHandler,
        title = title ?: cloudState?.getWarningTitle(LocalResources.current)
        ?: LocalResources.current.getString(R.string.error_license_rejected_title),
        message = message ?: cloudState?.getWarningDescription(LocalResources.current)
        ?: LocalResources.current.getString(R.string.error_license_rejected_description)
    ),
    onStayClicked: (() -> Unit)? = null,
    onExitClicked: () -> Unit
) {
    // The locals are read during composition because the collecting lambda below runs in a
    // coroutine, where composition locals cannot be read.
    val provider = LocalResources.current
    val bus = LocalNotificationBus.current

    // Keyed on Unit, this runs once each time the composable enters composition, so recomposition
    // does not call initialize again.
    LaunchedEffect(Unit) {
        viewModel.initialize()
    }

    // collect suspends for as long as the composable stays in composition and is cancelled when it
    // leaves. Each view-model event goes through handleEvent, which may call back with zero or
    // more notification events.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect { event ->
            licenseBottomSheetState.handleEvent(event) { notificationEvent ->
                handleNotificationEvent(
                    notificationEvent = notificationEvent,
                    resourcesProvider = provider,
                    notificationBus = bus,
                    onCheckLicenseSuccess = {
                        coroutineScope.launch(Dispatchers.Main) {
                            // The hide runs on the outer coroutineScope rather than the effect's
                            // scope, so it is not cancelled with this effect if the content leaves
                            // composition while hiding.
                            bottomSheetState.hide()
                        }
                    },
                    onCheckLicenseCancel = {},
                )
            }
        }
    }

    // Any state other than USUAL or WAITING renders nothing.
    when (licenseBottomSheetState.state) {
        LicenseWarningBottomSheetState.State.USUAL -> {
            BottomSheetContent(
                title = licenseBottomSheetState.title,
                message = licenseBottomSheetState.message,
                provider = provider,
                model = viewModel,
                onStayClicked = onStayClicked,
                onExitClicked = onExitClicked
            )
        }

        LicenseWarningBottomSheetState.State.WAITING -> {
            // Keying remember on viewModel keeps one lambda instance while the view model is
            // unchanged, so recomposition does not hand a new callback each time.
            val onCancel = remember(viewModel) {
                {
                    viewModel.cancelCheckLicense()
                }
            }

            CheckLicenseContent(
                provider = provider,
                onCancelClicked = onCancel
            )
        }

        else -> {}
    }
}

/**
 * Builds the two-button action panel. The first button depends on whether the caller allows
 * staying, and the exit button is always last. A null title falls back to the rejected-license
 * title, and a null message shows empty hint text.
 */
@Composable
private fun BottomSheetContent(
    title: String?,
    message: String?,
    provider: ResourcesProvider,
    model: LicenseWarningViewModel,
    onStayClicked: (() -> Unit)?,
    onExitClicked: () -> Unit
) {
    // Styles are read here because the remember calculation below is not a composable context and
    // cannot call composable style functions.
    val positiveStyle = positiveFilledButtonStyle()
    val negativeStyle = negativeOutlinedButtonStyle()

    // Создаем список кнопок в зависимости от режима использования
    val buttons = remember {
        // remember has no keys, so the list is built once per composition entry. Later changes to
        // onStayClicked, provider or model do not rebuild the buttons; if the first composition
        // had onStayClicked null, the check-license button stays even if a later recomposition
        // passes a callback.
        buildList {
            // Первая кнопка
            add(
                if (onStayClicked != null) {
                    // Если есть возможность продолжить без проверки лицензии,
                    // показываем кнопку "Продолжить"
                    BottomSheetButton(
                        text = provider.getString(R.string.action_to_stay),
                        onClick = onStayClicked,
                        style = positiveStyle,
                    )
                } else {
                    // Если нет возможности продолжить,
                    // показываем кнопку проверки лицензии
                    BottomSheetButton(
                        text = provider.getString(R.string.action_check_license),
                        onClick = model::checkLicense,
                    )
                }
            )

            // Кнопка выхода (всегда последняя)
            add(
                BottomSheetButton(
                    text = provider.getString(R.string.action_do_exit),
                    onClick = onExitClicked,
                    style = negativeStyle,
                    icon = { Icon(Icons.Default.ExitToApp, contentDescription = null) }
                )
            )
        }
    }

    ActionBottomSheet(
        title = title ?: provider.getString(R.string.error_license_rejected_title),
        question = provider.getString(R.string.title_select_action),
        content = { HintText(message ?: "") },
        buttons = buttons
    )
}

@Composable
private fun CheckLicenseContent(
    provider: ResourcesProvider,
    onCancelClicked: () -> Unit,
) {
    // Fills the sheet width and centres the progress content, which is titled with the
    // license-checking string and gets null as its second argument.
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        ProgressDialogContent(title = provider.getString(R.string.state_license_checking), null)
    }
}

/**
 * Функция для обработки событий
 */
private suspend fun handleNotificationEvent(
    notificationEvent: LicenseWarningBottomSheetState.NotificationEvent,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    onCheckLicenseSuccess: () -> Unit,
    onCheckLicenseCancel: () -> Unit,
) {
    // Both Success events request a success snackbar with their own string and then call
    // onCheckLicenseSuccess, which hides the sheet at the one call site shown. Both Cancel events
    // only call onCheckLicenseCancel, an empty lambda there, so the sheet stays open. Any other
    // notification event is ignored.
    when (notificationEvent) {
        is LicenseWarningBottomSheetState.NotificationEvent.CheckLicense.Success -> {
            // The snackbar is requested before the success callback, so the confirmation is issued
            // before the sheet is asked to hide.
            notificationBus.showSnackbar(
                SnackbarParams.Companion.bySuccess(
                    message = resourcesProvider.getString(R.string.notification_cloud_check_connection_success)
                )
            )
            onCheckLicenseSuccess()
        }

        is LicenseWarningBottomSheetState.NotificationEvent.CheckLicense.Cancel -> {
            onCheckLicenseCancel()
        }

        is LicenseWarningBottomSheetState.NotificationEvent.ApplyLifetime.Success -> {
            notificationBus.showSnackbar(
                SnackbarParams.Companion.bySuccess(
                    message = resourcesProvider.getString(R.string.notification_cloud_apply_lifetime_success),
                )
            )
            onCheckLicenseSuccess()
        }

        is LicenseWarningBottomSheetState.NotificationEvent.ApplyLifetime.Cancel -> {
            onCheckLicenseCancel()
        }

        else -> {}
    }
}

/**
 * Passes a stub state and a stub view model, so the preview needs no injected view model. The
 * displayed title comes from getState, not from the title argument.
 */
@Composable
@Preview("License Warning BottomSheet Preview (Without Lifetime)", showBackground = true)
private fun LicenseWarningBottomSheetWithoutLifetimePreview() {
    AppThemePreview {
        LicenseWarningBottomSheet(
            title = "Лицензия недействительна",
            message = "Текущая лицензия не активирована или истек срок её действия.",
            bottomSheetState = rememberAppBottomSheetState(rememberCoroutineScope()),
            coroutineScope = rememberCoroutineScope(),
            onExitClicked = {},
            viewModel = getPreviewViewModel(),
            licenseBottomSheetState = getState(hasLifetimeLicense = false),
        )
    }
}

/**
 * Differs from the other preview only in the hasLifetimeLicense flag passed to getState.
 */
@Composable
@Preview("License Warning BottomSheet Preview (With Lifetime)", showBackground = true)
private fun LicenseWarningBottomSheetWithLifetimePreview() {
    AppThemePreview {
        LicenseWarningBottomSheet(
            title = "Лицензия недействительна",
            message = "Текущая лицензия не активирована или истек срок её действия.",
            bottomSheetState = rememberAppBottomSheetState(rememberCoroutineScope()),
            coroutineScope = rememberCoroutineScope(),
            onExitClicked = {},
            viewModel = getPreviewViewModel(),
            licenseBottomSheetState = getState(hasLifetimeLicense = true),
        )
    }
}

/**
 * Anonymous state with state fixed at USUAL, so the action panel always renders. Its empty
 * handleEvent means view-model events never produce notifications.
 */
internal fun getState(hasLifetimeLicense: Boolean) =
    object : LicenseWarningBottomSheetState() {
        override var state: LicenseWarningBottomSheetState.State = LicenseWarningBottomSheetState.State.USUAL
        override var title: String? = "Лицензия недействительна"
        override var message: String? = "Для работы необходима действующая лицензия"
        override var hasLifetimeLicense: Boolean = hasLifetimeLicense

        override suspend fun handleEvent(
            event: LicenseWarningViewModel.Event,
            notificationEvent: suspend (LicenseWarningBottomSheetState.NotificationEvent) -> Unit
        ) {
        }
    }

/**
 * Every overridden action is a no-op, so the initialize effect and both buttons do nothing in
 * previews.
 */
internal fun getPreviewViewModel() = object : LicenseWarningViewModel() {
    override fun initialize() {}
    override fun checkLicense() {}
    override fun cancelCheckLicense() {}
    override fun useLifetimeLicense() {}
}
