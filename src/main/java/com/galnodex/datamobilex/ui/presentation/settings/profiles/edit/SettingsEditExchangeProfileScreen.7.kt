package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Боттом шит для ввода строкового значения
fun showInputStringValueSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    title: String,
    value: String?,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = false,
    onCommit: (String) -> Unit
) {
    // The sheet is shown on the main dispatcher, whichever thread calls this function.
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            AppBottomSheetState.Content.EditText(
                data = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                value = mutableStateOf(value),
                title = title,
                positiveAction = resourcesProvider.getString(R.string.action_apply) to { newValue: String ->
                    onCommit(newValue)
                    // onCommit runs first, while the sheet is still open, and only then is close()
                    // launched in the same scope.
                    coroutineScope.launch { bottomSheetState.close() }
                },
                keyboardType = keyboardType,
                singleLine = singleLine
            )
        )
    }
}

// Боттом шит для ввода целого положительного значения
fun showInputIntValueSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    title: String,
    value: Int?,
    onCommit: (Int?) -> Unit
) {
    // The value may be null both on entry and on commit, so onCommit has to handle an empty field.
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            AppBottomSheetState.Content.EditInt(
                data = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                value = mutableStateOf(value),
                title = title,
                positiveAction = resourcesProvider.getString(R.string.action_apply) to { newValue: Int? ->
                    onCommit(newValue)
                    coroutineScope.launch { bottomSheetState.close() }
                },
                keyboardCorrector = KeyboardCorrector(TypeCorrector.INT_POSITIVE)
            )
        )
    }
}

// Боттом шит с подсказкой
fun showHintBottomBar(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    title: String,
    hint: String
) {
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            AppBottomSheetState.Content.Titled(
                title = title,
                content = { Text(text = hint) }
            )
        )
    }
}

// Подтверждение выхода без сохранения
private fun showCommitExit(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    onCommitExit: () -> Unit
) {
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                resourcesProvider.getString(R.string.dialog_settings_exchange_profiles_commit_exit_without_save_title),
                resourcesProvider.getString(R.string.dialog_settings_exchange_profiles_commit_exit_without_save_message),
                resourcesProvider.getString(R.string.dialog_settings_exchange_profiles_commit_exit_without_save_question),
                true,
                resourcesProvider.getString(R.string.action_to_stay) to {
                    // Staying only closes the sheet and leaves the unsaved edits in place.
                    coroutineScope.launch { bottomSheetState.close() }
                },
                resourcesProvider.getString(R.string.action_do_exit) to {
                    // onCommitExit runs in the same coroutine after close() returns, so the sheet
                    // is closed before the screen is left.
                    coroutineScope.launch {
                        bottomSheetState.close()
                        onCommitExit()
                    }
                }
            )
        )
    }
}

// Запрос на ввод логина и пароля Яндекс Диска
fun askYandexLoginPasswordInput(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    onCloseClicked: () -> Unit,
    onConfirmClicked: () -> Unit
) {
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                resourcesProvider.getString(R.string.dialog_settings_yandex_disk_need_authorization_info_title),
                resourcesProvider.getString(R.string.dialog_settings_yandex_disk_need_authorization_info_message),
                resourcesProvider.getString(R.string.dialog_settings_yandex_disk_need_authorization_info_question),
                positiveAction = resourcesProvider.getString(R.string.action_settings_yandex_disk_input) to {
                    // The sheet is closed before onConfirmClicked runs, so whatever that callback
                    // shows does not overlap this sheet.
                    coroutineScope.launch {
                        bottomSheetState.close()
                        onConfirmClicked()
                    }
                },
                negativeAction = resourcesProvider.getString(R.string.action_cancel) to {
                    // On cancel the sheet is also closed first, and onCloseClicked runs after it.
                    coroutineScope.launch {
                        bottomSheetState.close()
                        onCloseClicked()
                    }
                }
            )
        )
    }
}

// Текст с результатами проверки локальных директорий, по строке на директорию
private fun getResultInText(
    result: SettingsEditExchangeProfileViewModel.CheckLocalDirsResult,
    resourcesProvider: ResourcesProvider
): String {
    // Each appendLine adds a line break, so the text always ends with one. For example, with
    // frontolDir null the text is three lines plus a trailing break.
    return StringBuilder().apply {
        appendLine(getResultInString(result.inDir, resourcesProvider))
        appendLine(getResultInString(result.outDir, resourcesProvider))
        appendLine(getResultInString(result.logDir, resourcesProvider))
        // The Frontol directory line is added only when a result for it exists.
        result.frontolDir?.let { appendLine(getResultInString(it, resourcesProvider)) }
    }.toString()
}
