package com.galnodex.datamobilex.ui.base.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.SnackbarDuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.ext.rememberInvoke
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.NotificationDuration
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.SnackbarStyle
import com.galnodex.datamobilex.ui.base.view.snackbar.TopSnackbarHost
import com.galnodex.datamobilex.ui.base.view.snackbar.TopSnackbarHostState
import kotlin.math.roundToInt

@Composable
/** Отображение [TopSnackbarHost]. */
private fun TopSnackbarHost(
    state: TopSnackbarHostState,
    statusBarsHeight: Dp,
    snackbarParams: SnackbarParams?,
) {
    TopSnackbarHost(
        modifier = Modifier.fillMaxWidth(),
        hostState = state,
    ) { data ->
        // Вызываю dismissSnackbar в случае если SnackBar будет вручную закрыта.
        val confirmStateChangeDismissState =
            remember {
                { _: Any? ->
                    data.dismiss()
                    // Returning true accepts the swipe, so the dismiss state change goes ahead.
                    true
                }
            }

        // Параметры нажатия основной кнопки.
        val actionOnNotificationClick =
            snackbarParams
                ?.action
                ?.let { action ->
                    rememberInvoke {
                        // The action runs first, then the snackbar is dismissed.
                        action()
                        data.dismiss()
                    }
                }

        // Without params nothing is drawn, even when the host has snackbar data.
        snackbarParams?.let {
            val dismissState =
                rememberVerticalDismissState(confirmStateChange = confirmStateChangeDismissState)

            // Only an upward swipe dismisses, toward the top edge where the snackbar appears.
            VerticalSwipeToDismiss(
                modifier = Modifier.fillMaxWidth(),
                state = dismissState,
                directions = setOf(VerticalDismissDirection.BOTTOM_TO_TOP),
            ) {
                topSnackbarContent(
                    statusBarsHeightDp = statusBarsHeight,
                    params = it,
                    actionOnNotificationClick = actionOnNotificationClick,
                )
            }
        }
    }
}

/**
 * Обрабатывает SnackbarParams в зависимости от его настроек и переданных параметров,
 * показывает snackbar используя showSnackbar.
 * @param snackbarParams - параметры отображения snackbar сообщения.
 * @param showSnackbar - показ snackbar.
 */
private suspend fun handleShackbar(
    snackbarParams: SnackbarParams,
    hardwareManager: HardwareManager,
    soundManager: SoundManager,
    settingsManager: SettingsManager,
    showSnackbar: suspend (params: SnackbarParams) -> Unit,
) {
    with(snackbarParams) {
        // An explicit soundType takes priority over the style, and in that case the ERROR
        // vibration is skipped too.
        if (soundType != null) {
            soundManager.playSoundIfAllow(soundType)
        } else {
            when (style) {
                SnackbarStyle.ERROR -> {
                    soundManager.playSoundIfAllow(SoundType.ERROR) // Воспроизведение звука.
                    // Vibration happens only for ERROR style, and only when the user setting
                    // allows it.
                    if (settingsManager.general().useVibration) { // Вибрация.
                        vibrate(hardwareManager, 500)
                    }
                }

                SnackbarStyle.WARNING -> {
                    soundManager.playSoundIfAllow(SoundType.OTHER_NOTIFICATION) // Воспроизведение звука.
                }

                SnackbarStyle.SUCCESS -> {
                    soundManager.playSoundIfAllow(SoundType.SUCCESS_OPERATION) // Воспроизведение звука.
                }

                else -> { // Без звука и вибрации для остальных стилей.
                }
            }
        }
    }

    // Shown after the sound and vibration, whatever the style or soundType.
    showSnackbar(snackbarParams)
}

/**
 * Выполнить вибрацию на устройстве.
 */
private suspend fun vibrate(
    hardwareManager: HardwareManager,
    duration: Long,
) {
    // A vibration failure is printed and swallowed, so the snackbar is still shown.
    try {
        hardwareManager.vibrate(duration)
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}

/**
 * Преобразовать NotificationDuration в SnackbarDuration.
 * @param notificationDuration - длина отображения snackbar из настроек пользователя.
 */
private fun getSnackbarDuration(
    notificationDuration: NotificationDuration?,
) = when (notificationDuration) {
    // Null or any unlisted value falls back to Short.
    NotificationDuration.SHORT -> SnackbarDuration.Short
    NotificationDuration.LONG -> SnackbarDuration.Long
    NotificationDuration.INDEFINITE -> SnackbarDuration.Indefinite
    else -> SnackbarDuration.Short
}

/**
 * Сохранить позицию кнопки для Soft-сканера.
 * @param settingsManager - менеджер настроек приложения.
 * @param offset - смещения по осям X и Y.
 */
fun saveScreenFloatingButtonPosition(
    context: Context,
    settingsManager: SettingsManager,
    offset: Offset,
) {
    val settings = settingsManager.general()
    val orientation = context.resources.configuration.orientation

    // Portrait and landscape keep separate positions; any non-portrait orientation, including
    // undefined, uses the landscape fields.
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        // Offsets are rounded to whole pixels before storing, for example 12.6 becomes 13.
        settings.softScannerButtonPosXPortrait = offset.x.roundToInt()
        settings.softScannerButtonPosYPortrait = offset.y.roundToInt()
    } else {
        settings.softScannerButtonPosXLandscape = offset.x.roundToInt()
        settings.softScannerButtonPosYLandscape = offset.y.roundToInt()
    }

    // Writes the changed settings back through the manager so the new position is saved.
    settingsManager.saveGeneral(settings)
}

/** Возвращает true если используется Preview. */
@Composable
fun isPreview(): Boolean {
    fun Context.getActivity(): Activity? {
        var context = this
        // Unwraps nested ContextWrapper layers until an Activity is found; a context that is not a
        // wrapper ends the search with null.
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }
    // Inside a preview the view's context chain has no Activity, so a null result means preview
    // mode.
    return LocalView.current.context.getActivity() == null
}

@Composable
@PreviewCombinedWithDynamic
private fun TopBarPreview() {
    AppThemePreview {
        com.galnodex.datamobilex.preview_designer.AppScaffoldDslPreview()
    }
}

@Composable
@PreviewCombinedWithDynamic
private fun TopBarWithFilterPreview() {
    AppThemePreview() {
        com.galnodex.datamobilex.preview_designer.AppScaffoldWithFilterDslPreview()
    }
}

@Composable
@PreviewCombinedWithDynamic
private fun ScaffoldPreview() {
    AppThemePreview {
        com.galnodex.datamobilex.preview_designer.AppScaffoldDslIndicatorsPreview()
    }
}

@Composable
@PreviewCombinedWithDynamic
private fun IndicatorsPreview() {
    AppThemePreview {
        com.galnodex.datamobilex.preview_designer.AppScaffoldDslIndicatorsPreview()
    }
}
