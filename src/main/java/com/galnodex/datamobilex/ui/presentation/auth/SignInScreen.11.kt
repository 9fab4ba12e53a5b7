package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.OfflineModeActivationType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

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
    // Already offline: returns without showing the failure or offering offline mode.
    if (settingsManager.app().isOfflineMode) return

    val offlineModeActivationType =
        settingsManager.exchange().accounting.online.offlineModeActivationType

    // NOT_ALLOW only reports the failure, AUTO switches without asking, and DIALOG falls through
    // to the prompt. Any other value returns without showing anything.
    when (offlineModeActivationType) {
        OfflineModeActivationType.NOT_ALLOW -> {
            notificationBus.showError(failureHandler.convertToFailureResult(failure))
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

    // The sheet's button handlers are plain functions, so each action is launched in
    // coroutineScope.
    val onYes: () -> Unit = {
        coroutineScope.launch {
            offlineModeYesAction(bottomSheetState, viewModel, failure)
        }
    }
    val onNo: () -> Unit = {
        coroutineScope.launch {
            offlineModeNoAction(bottomSheetState, notificationBus, failureHandler, failure)
        }
    }

    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = title,
            subtitle = message,
            upperButtonText = cancelText,
            isAvailableSwipeControl = true,
            downButtonText = resourcesProvider.getString(R.string.action_yes) to onYes,
            upperButtonText2 = resourcesProvider.getString(R.string.action_no) to onNo,
        ),
    )
}

private fun applyOfflineMode(viewModel: SignInViewModel, failure: Failure) {
    // Offline mode is applied before the retry so the retried action runs offline. Only Retry
    // failures are re-run; for any other failure nothing is retried.
    viewModel.applyOfflineMode()
    (failure as? Failure.FeatureFailure.Retry)?.tryAgainAction?.invoke()
}

private fun showEnterPasswordBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    signInButtonStyle: ButtonStyle,
    dataState: MutableState<BottomSheetData>,
    onCommit: (text: String) -> Unit,
) {
    // A fresh state for each call, so every sheet opens with an empty password. The commit action
    // and the sheet body share it, so both read the same typed text.
    val password = mutableStateOf("")

    // Showing the sheet is launched so this non-suspending function returns at once.
    coroutineScope.launch {
        val title = resourcesProvider.getString(R.string.dialog_sign_in_password_title)
        val commitText = resourcesProvider.getString(R.string.action_login)

        bottomSheetState.show(
            AppBottomSheetState.Content.CommitWithContent(
                dataState = dataState,
                title = title,
                isAvailableSwipeControl = true,
                downButtonText = commitText to enterPasswordCommitAction(onCommit, password),
                downButtonStyle = signInButtonStyle,
                content = enterPasswordSheetBody(password, onCommit, dataState),
            ),
        )
    }
}
