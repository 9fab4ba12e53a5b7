/*
 * Renders the cloud account screen and wires its pop-ups and notifications.
 * CloudAccountScreenContent shows either the device activation content or the multi-page
 * registration content, depending on screenState. Editable fields appear as outlined buttons;
 * tapping one opens an edit-text bottom sheet, and the applied value goes back through the field's
 * onTextChanged callback before the sheet is hidden. The sheet helpers launch their work in the
 * caller's CoroutineScope on the main dispatcher, so plain click handlers can call them.
 * handleNotificationEvent turns state events into progress, snackbar and error calls on
 * NotificationBus.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.validator.EmptyStringValidator
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.negativeButtonBorder
import com.galnodex.datamobilex.theme.negativeValidationText
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.HintTextWithHint
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds no state of its own and passes each callback through to one of two children. The
 * activation branch gets only the merchant-id change and the later, activation and registration
 * clicks. The registration branch gets initialPage, the profile and password change callbacks, and
 * stage navigation.
 */
@Composable
fun CloudAccountScreenContent(
  bottomSheetState: AppBottomSheetState,
  coroutineScope: CoroutineScope,
  scrollState: ScrollState,
  screenState: CloudAccountState,
  initialPage: Int,
  onMerchantIdChanged: (value: String) -> Unit,
  onNameChanged: (value: String) -> Unit,
  onEmailChanged: (value: String) -> Unit,
  onCompanyChanged: (value: String) -> Unit,
  onPhoneChanged: (value: String) -> Unit,
  onPasswordChanged: (value: String) -> Unit,
  onPasswordConfirmChanged: (value: String) -> Unit,
  onLaterClicked: () -> Unit,
  onActivationClicked: () -> Unit,
  onRegistrationClicked: () -> Unit,
  onRegistrationPreviousStageClicked: () -> Unit,
  onRegistrationNextStageClicked: () -> Unit,
) {
  // Only this flag picks the branch, and initialPage is ignored while activation is shown.
  if (screenState.isShowActivation) {
    CloudDeviceActivationContent(
      bottomSheetState = bottomSheetState,
      coroutineScope = coroutineScope,
      scrollState = scrollState,
      screenState = screenState,
      onMerchantIdChanged = onMerchantIdChanged,
      onLaterClicked = onLaterClicked,
      onActivationClicked = onActivationClicked,
      onRegistrationClicked = onRegistrationClicked
    )
  } else {
    CloudAccountRegistrationContent(
      screenState = screenState,
      bottomSheetState = bottomSheetState,
      scrollState = scrollState,
      coroutineScope = coroutineScope,
      initialPage = initialPage,
      onNameChanged = onNameChanged,
      onEmailChanged = onEmailChanged,
      onCompanyChanged = onCompanyChanged,
      onPhoneChanged = onPhoneChanged,
      onPasswordChanged = onPasswordChanged,
      onPasswordConfirmChanged = onPasswordConfirmChanged,
      onRegistrationPreviousStageClicked = onRegistrationPreviousStageClicked,
      onRegistrationNextStageClicked = onRegistrationNextStageClicked,
    )
  }
}

/**
 * Кнопка с лэбелом
 */
@Composable
fun OutlinedEditValueButtonWithLabel(
  modifier: Modifier = Modifier,
  bottomSheetState: AppBottomSheetState,
  coroutineScope: CoroutineScope,
  resourcesProvider: ResourcesProvider,
  label: String,
  onLabelHintClicked: (() -> Unit)? = null,
  placeholder: String,
  text: String,
  error: String?,
  titleOnInput: String = label,
  textOnInput: String = text,
  onTextChanged: (value: String) -> Unit,
) {
  // Any non-null error, even an empty string, switches to the negative border. The same value is
  // also printed under the button, so the two always appear together.
  val buttonStyle = if (error != null) {
    outlinedButtonStyle(ButtonSize.SMALL, TextAlign.Start).copy(
      border = BorderStroke(
        width = 1.dp,
        color = MaterialTheme.colors.negativeButtonBorder
      )
    )
  } else {
    outlinedButtonStyle(ButtonSize.SMALL, TextAlign.Start)
  }

  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // The hint icon is drawn only when a click handler is supplied, so a label without a handler
    // cannot show an icon that does nothing.
    HintTextWithHint(
      text = label,
      onIconClick = onLabelHintClicked,
      isWithIcon = onLabelHintClicked != null
    )

    // The button displays text, but the sheet opens with titleOnInput and textOnInput. These
    // default to label and text, so a caller can show one value and edit another.
    AppButton(
      modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
      text = text,
      placeholder = placeholder,
      style = buttonStyle,
      trailingIconId = R.drawable.icon_edit_pencil_indicator,
    ) {
      // Runs on each tap and opens a fresh sheet seeded with the current input value. Edits reach
      // the screen only through onTextChanged when the user applies them.
      showInputStringValueSheet(
        bottomSheetState = bottomSheetState,
        coroutineScope = coroutineScope,
        resourcesProvider = resourcesProvider,
        title = titleOnInput,
        value = textOnInput,
        onCommit = onTextChanged,
      )
    }

    // Indented 16dp so the error lines up inside the button rather than at its outer edge.
    error?.let {
      Text(
        modifier = Modifier.padding(start = 16.dp),
        text = it,
        color = MaterialTheme.colors.negativeValidationText,
        textAlign = TextAlign.Start,
        style = MaterialTheme.typography.h6
      )
    }
  }
}

/**
 * Показать шторку на ввод данных
 */
fun showInputStringValueSheet(
  bottomSheetState: AppBottomSheetState,
  coroutineScope: CoroutineScope,
  resourcesProvider: ResourcesProvider,
  title: String,
  value: String,
  keyboardType: KeyboardType = KeyboardType.Text,
  singleLine: Boolean = false,
  onCommit: (value: String) -> Unit,
) {
  // show is called inside a coroutine launched on Dispatchers.Main, so this function does not
  // suspend and can be used from ordinary click lambdas.
  coroutineScope.launch(Dispatchers.Main) {
    bottomSheetState.show(
      AppBottomSheetState.Content.EditText(
        dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
        valueState = mutableStateOf(value),
        title = title,
        positive = Pair(
          resourcesProvider.getString(R.string.action_apply),
        ) {
          // The value is committed first, and hiding is then launched separately in the same
          // scope. Dismissing the sheet therefore does not hold up the caller's update.
          onCommit(it)

          coroutineScope.launch {
            bottomSheetState.hide()
          }
        },
        validators = listOf(
          EmptyStringValidator(
            resourcesProvider.getString(R.string.error_cloud_account_field_cannot_be_empty)
          )
        ),
        keyboardType = keyboardType,
        singleLine = singleLine,
      )
    )
  }
}

/**
 * Показать шторку с информацией
 */
fun showHintBottomBar(
  bottomSheetState: AppBottomSheetState,
  coroutineScope: CoroutineScope,
  title: String,
  hint: String,
) {
  // Uses the same launch-on-Main pattern as the input sheet, but shows a titled sheet holding only
  // the hint text and no action buttons.
  coroutineScope.launch(Dispatchers.Main) {
    bottomSheetState.show(
      AppBottomSheetState.Content.Titled(
        title = title,
        content = {
          Text(text = hint)
        }
      )
    )
  }
}

/**
 * Обработка показа сообщений
 */
fun handleNotificationEvent(
  notificationEvent: CloudAccountState.NotificationEvent,
  resourcesProvider: ResourcesProvider,
  coroutineScope: CoroutineScope,
  notificationBus: NotificationBus,
  onRegistrationSuccess: () -> Unit,
) {
  // Each event is dispatched to NotificationBus calls launched in coroutineScope, so the bus calls
  // finish asynchronously after this function returns.
  when (notificationEvent) {
    is CloudAccountState.NotificationEvent.FailedResult -> {
      coroutineScope.launch {
        // Progress is hidden for every failure, even when there is no failureResult to show, so a
        // spinner started by a Starting event is not left open.
        notificationBus.hideProgress()
        notificationEvent.failureResult?.let { notificationBus.showError(it) }
      }
    }

    is CloudAccountState.NotificationEvent.ActivatePromoDevice -> {
      when (notificationEvent) {
        // Starting shows a progress indicator titled for activation; the matching Success or
        // FailedResult event is what hides it.
        CloudAccountState.NotificationEvent.ActivatePromoDevice.Starting -> {
          coroutineScope.launch {
            notificationBus.showProgress(
              ProgressParams(
                title = resourcesProvider.getString(R.string.state_cloud_activation)
              )
            )
          }
        }

        // Success hides the activation progress and then shows a success snackbar; no further
        // callback follows activation.
        CloudAccountState.NotificationEvent.ActivatePromoDevice.Success -> {
          coroutineScope.launch {
            notificationBus.hideProgress()

            notificationBus.showSnackbar(
              SnackbarParams.bySuccess(
                message = resourcesProvider.getString(R.string.title_cloud_activate_promo_success),
              )
            )
          }
        }
      }
    }

    is CloudAccountState.NotificationEvent.RegisterCloudAccount -> {
      when (notificationEvent) {
        // Same progress pattern as activation, with the registration title.
        CloudAccountState.NotificationEvent.RegisterCloudAccount.Starting -> {
          coroutineScope.launch {
            notificationBus.showProgress(
              ProgressParams(
                title = resourcesProvider.getString(R.string.state_cloud_registration)
              )
            )
          }
        }

        // Success hides the registration progress and shows a success snackbar, then calls
        // onRegistrationSuccess.
        CloudAccountState.NotificationEvent.RegisterCloudAccount.Success -> {
          coroutineScope.launch {
            notificationBus.hideProgress()

            notificationBus.showSnackbar(
              SnackbarParams.bySuccess(
                message = resourcesProvider.getString(R.string.title_cloud_registration_success),
              )
            )
          }
          // Called directly rather than inside the launched coroutine, so it can run before the
          // progress is hidden and the snackbar is shown.
          onRegistrationSuccess()
        }
      }
    }
  }
}

/**
 * page defaults to the Profile stage id, and isHasCloudAccount feeds initialIsShowActivation, so
 * passing true previews the activation branch instead of registration.
 */
@Preview
@Composable
fun CloudAccountScreenPreview(
  page: Int = CloudAccountViewModel.RegistrationStage.Profile.id,
  isHasCloudAccount: Boolean = false,
) {
  AppThemePreview { data ->
    Box(
      modifier = Modifier
        .background(Color.White)
        .height(430.dp),
      contentAlignment = Alignment.TopStart
    ) {
      // The seeded inputs cover three cases: name has only an error, email has a value and an
      // error, and company has only a value. These render the error border and message next to a
      // normal filled field.
      val screenState = rememberRegisterCloudAccountState(
        resourcesProvider = data.resourcesProvider,
        failureHandler = data.failureHandler,
        initialIsShowActivation = isHasCloudAccount,
        initialName = CloudAccountState.InputData(error = "Поле не может быть пустым"),
        initialEmail = CloudAccountState.InputData("mail", "Некорректный адрес почты"),
        initialCompany = CloudAccountState.InputData("ИП Пётр Иванов"),
      )

      // All callbacks are no-ops, so tapping fields can open sheets but never changes screenState.
      CloudAccountScreenContent(
        bottomSheetState = data.bottomSheetState,
        scrollState = rememberScrollState(),
        coroutineScope = rememberCoroutineScope(),
        screenState = screenState,
        initialPage = page,
        onMerchantIdChanged = {},
        onNameChanged = {},
        onEmailChanged = {},
        onCompanyChanged = {},
        onPhoneChanged = {},
        onPasswordChanged = {},
        onPasswordConfirmChanged = {},
        onLaterClicked = {},
        onActivationClicked = {},
        onRegistrationClicked = {},
        onRegistrationPreviousStageClicked = {},
        onRegistrationNextStageClicked = {}
      )
    }
  }
}
