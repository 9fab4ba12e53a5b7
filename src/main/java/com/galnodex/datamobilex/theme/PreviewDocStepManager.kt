/*
 * Stubs the document step manager: it holds no steps or history, and every query returns empty,
 * null or false. Every navigation call returns without moving anywhere.
 */
package com.galnodex.datamobilex.theme

import android.os.Bundle
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.core.manager.document.DocStepManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Менеджер шагов документа для предпросмотра: шагов нет, переходы не выполняются. */
class PreviewDocStepManager : DocStepManager {
    /**
     * A fresh flow is created inline and only its read-only view is kept, so nothing can ever emit
     * into it, and a collector suspends without receiving a step.
     */
    override var stepFlow: SharedFlow<DocStepManager.DocStepItem> =
        MutableSharedFlow<DocStepManager.DocStepItem>().asSharedFlow()

    override var lastStepCommitFlow: SharedFlow<Unit> = MutableSharedFlow<Unit>().asSharedFlow()

    override val steps: List<DocStep> = emptyList()

    override fun fillSteps(steps: List<DocStep>) {}

    /**
     * With no current step, isInStep and getBaseStep below agree that no step is active.
     */
    override val currentStep: DocStep? = null

    override val history: List<DocStepManager.DocStepHistory> = emptyList()

    override fun getPreviousStepFromHistory(): DocStepManager.DocStepHistory? = null

    override fun clearHistory() {}

    override fun clearHistoryBeforeBaseStep() {}

    override fun isInStep(): Boolean = false

    override fun getBaseStep(): DocStep? = null

    /**
     * Returns at once without calling onStepFind, onNextStepNotFind or onStepEmitted, so code that
     * goes on from those callbacks never runs.
     */
    override suspend fun next(
        navParams: DocStepManager.NextStepNavParams,
        outParams: DocStepParams.Out,
        onStepFind: suspend (step: DocStep) -> DocStepManager.OnStepFindResult,
        onNextStepNotFind: suspend () -> Unit,
        onStepEmitted: suspend () -> Unit,
    ) {}

    override suspend fun onLastStep() {}

    override suspend fun base(params: Bundle?): Boolean = false

    override suspend fun first(): Boolean = false

    /**
     * Reports that no back navigation took place and never calls beforeNavigate.
     */
    override suspend fun back(beforeNavigate: ((previousStep: DocStep) -> Unit)?): Boolean = false

    override fun isCanNavigateToBackStep(): Boolean = false

    override suspend fun navigateToStep(docStepState: DocStepState, isRepeatable: Boolean, params: Bundle?) {}
}
