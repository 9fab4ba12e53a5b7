/*
 * Turns hint lists, or a single hint, into dialog content and pushes it into the attached
 * AppUserHintDialogState, recording in HintsEntity which hints were shown and whether hints are
 * enabled. setupDialogState must run first, because every show call does nothing on screen while
 * no dialog state is set. Closing the dialog, either directly or by toggling hints, can start a
 * one-time popup signal on the shared flow: true at once, then false after the delay. Every use of
 * hintsEntity calls settingsManager.hints() again, and each change is written back through
 * saveHints.
 */
package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.common.obj.hints.AppUserHint
import com.galnodex.datamobilex.common.obj.hints.HintContent
import com.galnodex.datamobilex.domain.entities.hints.HintsEntity
import com.galnodex.datamobilex.ui.base.view.dialog.AppUserHintDialogState
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class HintManagerImpl(private val settingsManager: SettingsManager) : HintManager {

    /**
     * There is no replay or extra buffer, so a collector that subscribes after an emission never
     * sees it.
     */
    private val _isNeedShowHintPopup = MutableSharedFlow<Boolean>()
    override fun isNeedShowHintPopup(): SharedFlow<Boolean> = _isNeedShowHintPopup.asSharedFlow()

    /**
     * No dispatcher is given, so popup coroutines launched here run on Dispatchers.Default.
     */
    private val coroutineScope = CoroutineScope(Job())
    /**
     * The popup stays up for 5 seconds, which is 5000 ms.
     */
    private val delayClosePopup = TimeUnit.SECONDS.toMillis(5)
    private var dialogState: AppUserHintDialogState? = null

    private val hintsEntity: HintsEntity
        get() = settingsManager.hints()

    /**
     * Nothing happens when no hint has content to show. Otherwise every hint in the list is marked
     * shown, including hints whose content was skipped.
     */
    override fun show(hints: List<AppUserHint>) {
        getDialogContent(hints)?.also {
            dialogState?.show(it)
            setHintsWasShowed(hints)
        }
    }

    /**
     * The title is repeated once per text so both lists line up index by index; three texts give
     * three copies of the title. No shown flag is set here.
     */
    override fun showSingleHint(hintContent: HintContent) {
        AppUserHintDialogState.Content(
                titles = hintContent.hintTexts.map { hintContent.title },
                hintTexts = hintContent.hintTexts,
                isHintsEnabled = hintsEntity.isHintsEnabled,
                onHintEnableChanged = ::onHintEnableChanged,
                onCloseClicked = ::hide
        ).also {
            dialogState?.show(it)
        }
    }

    override fun hide() {
        dialogState?.hide()
        showHintPopupIfNeed()
    }

    override fun setupDialogState(dialogState: AppUserHintDialogState) {
        this.dialogState = dialogState
    }

    /**
     * Contents A with two texts and B with one give [A, A, B], which matches toHintTexts' [a1, a2,
     * b1].
     */
    private fun List<HintContent>.toTitles(): List<String> {
        return this
            .map { content ->
                content.hintTexts.map { content.title }
            }
            .flatten()
    }

    private fun List<HintContent>.toHintTexts(): List<String> {
        return this
            .map { content ->
                content.hintTexts
            }
            .flatten()
    }

    /**
     * Одноразово показує спливаюче повідомлення та приховує його після затримки.
     */
    private fun showHintPopupIfNeed() {
        // The popup flag is saved as true inside the coroutine, so once it is persisted, later
        // closes return here.
        if (hintsEntity.isHintPopupWasShowed) return

        coroutineScope.launch {
            _isNeedShowHintPopup.emit(true)
            updateIsHintPopupWasShowed(true)

            delay(delayClosePopup)
            _isNeedShowHintPopup.emit(false)
        }
    }

    private fun updateIsHintPopupWasShowed(value: Boolean) {
        hintsEntity.isHintPopupWasShowed = value
        saveHints()
    }

    /**
     * Returns null when no hint has isNeedShowContent set, which makes show skip both the dialog
     * and the shown flags.
     */
    private fun getDialogContent(hints: List<AppUserHint>): AppUserHintDialogState.Content? {
        return hints
            .mapNotNull { hint ->
                if (hint.isNeedShowContent) hint.content else null
            }
            .takeIf { it.isNotEmpty() }
            ?.let { contents ->
                AppUserHintDialogState.Content(
                        titles = contents.toTitles(),
                        hintTexts = contents.toHintTexts(),
                        isHintsEnabled = hintsEntity.isHintsEnabled,
                        onHintEnableChanged = ::onHintEnableChanged,
                        onCloseClicked = ::hide
                )
            }
    }

    /**
     * The new setting is saved and then the dialog is closed, which can also start the popup.
     */
    private fun onHintEnableChanged(value: Boolean) {
        hintsEntity.isHintsEnabled = value
        saveHints()
        hide()
    }

    /**
     * Only these five Main types set a flag; any other type changes nothing. The save happens
     * once, after the whole list.
     */
    private fun setHintsWasShowed(hints: List<AppUserHint>) {
        hints.forEach { hint ->
            when (hint.type) {
                is AppHintType.Dashboard.Main -> {
                    hintsEntity.isDashboardMainWasShowed = true
                }

                is AppHintType.Books.Main -> {
                    hintsEntity.isBooksMainWasShowed = true
                }

                is AppHintType.Operations.Main -> {
                    hintsEntity.isOperationsMainWasShowed = true
                }

                is AppHintType.Other.Main -> {
                    hintsEntity.isOtherMainWasShowed = true
                }

                is AppHintType.Templates.Main -> {
                    hintsEntity.isTemplatesMainWasShowed = true
                }
            }
        }

        saveHints()
    }

    private fun saveHints() {
        settingsManager.saveHints(hintsEntity)
    }
}
