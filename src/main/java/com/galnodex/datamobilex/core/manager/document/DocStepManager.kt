package com.galnodex.datamobilex.core.manager.document

import android.os.Bundle
import androidx.annotation.MainThread
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.common.obj.DocStepParams
import kotlinx.coroutines.flow.SharedFlow

interface DocStepManager {

    /**
     * Поток для наблюдения за текущим шагом документа
     */
    var stepFlow: SharedFlow<DocStepItem>

    /**
     * Поток для наблюдения за последним текущим шагом документа
     */
    var lastStepCommitFlow: SharedFlow<Unit>

    /**
     * Получить список шагов документа
     */
    val steps: List<DocStep>

    /**
     * Заполнить шаги документа
     */
    fun fillSteps(steps: List<DocStep>)

    /**
     * Получить текущий шаг
     */
    val currentStep: DocStep?

    /**
     * Получить историю шагов документа
     */
    val history: List<DocStepHistory>

    /**
     * Получить предыдущий шаг из истории. Если null, значит шагов для возврата нет.
     */
    fun getPreviousStepFromHistory(): DocStepHistory?

    /**
     * Очистить историю шагов документа
     */
    fun clearHistory()

    /**
     * Очистить историю только до шага Base
     */
    fun clearHistoryBeforeBaseStep()

    /**
     * Еще в шагах
     */
    fun isInStep(): Boolean

    /**
     * Получить базовый шаг
     */
    fun getBaseStep(): DocStep?


    /**
     * Переход к следующему состоянию шага документа
     */
    @MainThread
    suspend fun next(
        navParams: NextStepNavParams = NextStepNavParams(),
        outParams: DocStepParams.Out,
        onStepFind: suspend ((step: DocStep) -> OnStepFindResult),
        onNextStepNotFind: suspend () -> Unit,
        onStepEmitted: suspend () -> Unit,
    )

    /**
     * Переход на последний шаг
     */
    @MainThread
    suspend fun onLastStep()

    /**
     * Результат вызова onStepFind
     * @param isNeedBreak - Завершить ли цикл поиска шага
     * @param isNeedAddToHistoryBreakedStep - Добавлять ли текущий шаг на котором остановились в историю
     */
    data class OnStepFindResult(
        val isNeedBreak: Boolean,
        val isNeedAddToHistoryBreakedStep: Boolean
    )

    /**
     * Начало документа
     * @param params - параметры начального шага [DocStep.Base]
     */
    @MainThread
    suspend fun base(params: Bundle? = null): Boolean

    /**
     * Начало документа
     */
    @MainThread
    suspend fun first(): Boolean

    /**
     * Возврат на предыдущий шаг.
     * [beforeNavigate] - коллбек, вызываемый перед переходом на предыдущий шаг
     */
    @MainThread
    suspend fun back(beforeNavigate: ((previousStep: DocStep) -> Unit)? = null): Boolean

    /**
     *  Возможность вернуться на предыдущий шаг
     */
    fun isCanNavigateToBackStep(): Boolean

    /**
     * Переход к определенному шагу.
     * @param docStepState - Состояние шага, к которому нужно перейти
     * @param isRepeatable - Повторяемый шаг
     */
    @MainThread
    suspend fun navigateToStep(
        docStepState: DocStepState,
        isRepeatable: Boolean = false,
        params: Bundle? = null
    )

    /**
     * Параметры для навигации к следующему шагу
     */
    data class NextStepNavParams(
        val toIndex: Int? = null
    )

    /**
     * Событие нового шага документа
     */
    data class DocStepItem(
        val currentStep: DocStep?,
        val nextStep: DocStep,
        val nextStepParams: Bundle?,
        val isFromBackStack: Boolean
    )

    /**
     * Событие истории шагов документа
     * @param isSkippedStep - если на шаге нет определенного набора условий для прохождения, то можем
     * записать его как пропущенный
     */
    data class DocStepHistory(
        val step: DocStep,
        val params: Bundle?,
        val isSkippedStep: Boolean
    )
}
