/*
 * Moves through an ordered list of document steps, keeping a history of visited steps and their
 * params, and announces every move by emitting a DocStepItem on stepFlow. The forward moves
 * (first, base, next and navigateToStep) push the target onto history before emitting, so the
 * emitted currentStep already reads the new top entry. back pops the top entry and any skipped
 * entries below it, then emits the remaining top with isFromBackStack set and does not push it
 * again. fillSteps clears history and replaces the step list, so it belongs before any navigation.
 */
package com.galnodex.datamobilex.core.manager.document

import android.os.Bundle
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.core.manager.document.DocStepManager.DocStepHistory
import com.galnodex.datamobilex.core.manager.document.DocStepManager.DocStepItem
import com.galnodex.datamobilex.core.manager.document.DocStepManager.NextStepNavParams
import com.galnodex.datamobilex.core.manager.document.DocStepManager.OnStepFindResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * @see DocStepManager
 */
class DocStepManagerImpl : DocStepManager {

    /**
     * Все шаги документа
     */
    override var steps: List<DocStep> = emptyList()
        private set

    /**
     * Поток информации о выполнении шагов
     */
    private val _stepFlow = MutableSharedFlow<DocStepItem>(replay = 0, extraBufferCapacity = 1)
    override var stepFlow: SharedFlow<DocStepItem> = _stepFlow.asSharedFlow()

    /**
     * Событие подтверждения последнего шага
     */
    private val _lastStepCommitFlow = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1)
    override var lastStepCommitFlow: SharedFlow<Unit> = _lastStepCommitFlow.asSharedFlow()

    /**
     * The last element is the top and defines currentStep. Entries flagged isSkippedStep record
     * steps that next found but passed over.
     */
    override val history: MutableList<DocStepHistory> = mutableListOf()

    override val currentStep: DocStep?
        get() = history.lastOrNull()?.step

    /**
     * History is cleared so that no entry still points at a step from the previous list. Nothing
     * is emitted.
     */
    override fun fillSteps(steps: List<DocStep>) {
        history.clear()
        this.steps = steps
    }

    override fun isInStep(): Boolean {
        return currentStep != null
    }

    /**
     * Example: history [A, B(skipped), C] drops C, then drops B as skipped, and emits A, leaving
     * [A]. With a single entry, that entry is removed and false is returned, so isInStep becomes
     * false.
     */
    override suspend fun back(beforeNavigate: ((DocStep) -> Unit)?): Boolean {
        val lastHistoryStepItem = history.lastOrNull()

        if (lastHistoryStepItem != null) {
            removeStepFromHistory(lastHistoryStepItem)
        }

        val previousHistoryStep = getPreviousStepAndRemoveSkipped()
        if (previousHistoryStep != null) {
            beforeNavigate?.invoke(previousHistoryStep.step)
            doBackStep(previousHistoryStep)
            return true
        }

        return false
    }

    override suspend fun onLastStep() {
        _lastStepCommitFlow.emit(Unit)
    }

    /**
     * Looks only at the second-to-last entry and ignores its skipped flag, while back discards
     * skipped entries.
     */
    override fun isCanNavigateToBackStep(): Boolean {
        return getPreviousStepFromHistory() != null
    }

    /**
     * Keeps only the entries recorded before the first base entry, then pushes the base step.
     * Returns false if no step in the list is marked isBase.
     */
    override suspend fun base(params: Bundle?): Boolean {
        clearHistoryBeforeBaseStep()
        val baseStep = getBaseStep()
        if (baseStep != null) {
            doStep(baseStep, params)
            return true
        }
        return false
    }

    override suspend fun first(): Boolean {
        clearHistory()
        val step = getFirstStep()
        if (step != null) {
            doStep(step, null)
            return true
        }
        return false
    }

    override suspend fun next(
        navParams: NextStepNavParams,
        outParams: DocStepParams.Out,
        onStepFind: suspend (DocStep) -> OnStepFindResult,
        onNextStepNotFind: suspend () -> Unit,
        onStepEmitted: suspend () -> Unit,
    ) {
        // An explicit toIndex takes priority. Both branches use the value as a position in steps,
        // and getOrNull turns an out-of-range value into null.
        val nextStep = if (navParams.toIndex != null) {
            getStepByIndex(navParams.toIndex!!)
        } else {
            getNextStep()
        }

        if (nextStep == null) {
            onNextStepNotFind()
        } else {
            val onStepFindResult = onStepFind(nextStep)
            // For a step that must be bypassed, the call may record it as a skipped entry and then
            // recurse from nextStep.index + 1. Example: current index 2, step 3 breaks, then step
            // 4 is tried. If the list ends there, onNextStepNotFind runs. Each run of consecutive
            // breaks adds one recursion level.
            if (onStepFindResult.isNeedBreak) {
                // Если нужно сохранить в историю то сохраняем
                if (onStepFindResult.isNeedAddToHistoryBreakedStep) {
                    saveStepToHistory(nextStep, outParams.toBundle(), true)
                }

                // Повторная попытка перейти на следующий шаг
                next(NextStepNavParams(nextStep.index + 1), outParams, onStepFind, onNextStepNotFind, onStepEmitted)
            } else {
                // Переходим на следующий шаг
                doStep(nextStep, outParams.toBundle())
                // Runs only after the emit has returned, so the item is already delivered or
                // buffered.
                onStepEmitted()
            }
        }
    }

    /**
     * Takes the first step in list order that matches both the state and the isRepeatable flag. If
     * none matches, nothing changes and nothing is emitted.
     */
    override suspend fun navigateToStep(docStepState: DocStepState, isRepeatable: Boolean, params: Bundle?) {
        // Найдем первый шаг с таким стейтом
        val step = steps.firstOrNull { it.state == docStepState && it.isRepeatable == isRepeatable }
        if (step != null) {
            // Переходим на этот шаг
            // Но сначала очищаем историю шагов, до этого шага
            clearHistoryBeforeStep(step)

            // Затем переходим на этот шаг
            if (history.isNotEmpty()) {
                // This check keeps the target from being pushed twice when the trim already left
                // it on top.
                val lastHistoryStep = history.lastOrNull()
                if (lastHistoryStep?.step != step) {
                    saveStepToHistory(step, params, false)
                }
            } else {
                saveStepToHistory(step, params, false)
            }

            // Выполняем переход
            _stepFlow.emit(
                DocStepItem(
                    currentStep = currentStep,
                    nextStep = step,
                    nextStepParams = params,
                    isFromBackStack = false
                )
            )
        }
    }

    /**
     * Выполнить переход на указанный шаг
     */
    private suspend fun doStep(step: DocStep, params: Bundle?) {
        // Because the step is pushed first, the emitted currentStep equals nextStep.
        saveStepToHistory(step, params, false)

        // Выполняем переход
        _stepFlow.emit(
            DocStepItem(
                currentStep = currentStep,
                nextStep = step,
                nextStepParams = params,
                isFromBackStack = false
            )
        )
    }

    /**
     * Выполнить возврат на указанный шаг
     */
    private suspend fun doBackStep(backHistoryStep: DocStepHistory) {
        // No history change happens here, because back already removed the entries above this one.
        val step = backHistoryStep.step

        _stepFlow.emit(
            DocStepItem(
                currentStep = currentStep,
                nextStep = step,
                nextStepParams = backHistoryStep.params,
                isFromBackStack = true
            )
        )
    }

    /**
     * Получить следующий шаг
     */
    private fun getNextStep(): DocStep? {
        // Null when history is empty. The step after the current one is found by treating index +
        // 1 as a list position.
        return currentStep?.let { currentStep ->
            steps.getOrNull(currentStep.index + 1)
        }
    }

    /**
     * Получить шаг по индексу
     */
    private fun getStepByIndex(index: Int): DocStep? {
        return steps.getOrNull(index)
    }

    /**
     * Получить предыдущий шаг из истории
     */
    override fun getPreviousStepFromHistory(): DocStepHistory? {
        // On an empty history this asks for position -2, and getOrNull returns null.
        val index = history.size - 1
        return history.getOrNull(index - 1)
    }

    /**
     * Получить базовый шаг
     */
    override fun getBaseStep(): DocStep? {
        return steps.firstOrNull { it.isBase }
    }

    /**
     * Получить первый шаг
     */
    private fun getFirstStep(): DocStep? {
        return steps.firstOrNull()
    }

    /**
     * Внести шаг в историю
     */
    private fun saveStepToHistory(step: DocStep, params: Bundle?, isSkippedStep: Boolean) {
        history.add(
            DocStepHistory(
                step = step,
                params = params,
                isSkippedStep = isSkippedStep
            )
        )
    }

    /**
     * Удалить шаг из истории
     */
    private fun removeStepFromHistory(step: DocStepHistory) {
        history.remove(step)
    }

    /**
     * Очистить историю
     */
    override fun clearHistory() {
        history.clear()
    }

    /**
     * Очистить историю до базового шага
     */
    override fun clearHistoryBeforeBaseStep() {
        // Copies entries in order until the first base entry. If no entry is base, the whole
        // history is kept.
        val newHistory = mutableListOf<DocStepHistory>()
        for (historyStep in history) {
            if (historyStep.step.isBase) {
                break
            }
            newHistory.add(historyStep)
        }
        // Добавляем сохраненные до базового шага шаги
        history.clear()
        history.addAll(newHistory)
    }

    /**
     * Очистка истории до шага
     */
    private fun clearHistoryBeforeStep(docStep: DocStep) {
        // Removes entries from the top until a non-skipped entry for docStep is on top. Example:
        // [A, X, B, C] with target X drops C and B. With [A, X(skipped), C], it drops C and X, and
        // then X is no longer present, so it stops with [A].
        var index = history.size - 1
        while (index >= 0) {
            val historyStep = history[index]
            if (historyStep.step == docStep && !historyStep.isSkippedStep) {
                return
            } else {
                val historySteps = history.map { it.step }
                // Если шага нет в истории, то выходим
                if (!historySteps.contains(docStep)) {
                    return
                }
                removeStepFromHistory(historyStep)
                if (index - 1 >= 0) {
                    index--
                } else return
            }
        }
    }

    /**
     * Получить шаг из истории и удалить пропущеный шаг если он есть
     */
    private fun getPreviousStepAndRemoveSkipped(): DocStepHistory? {
        var lastHistoryStep = history.lastOrNull()

        // Если последний шаг был пропущен, то удаляем его и берем предыдущий
        while (lastHistoryStep?.isSkippedStep == true) {
            removeStepFromHistory(lastHistoryStep)
            lastHistoryStep = history.lastOrNull()
        }

        return lastHistoryStep
    }

}
