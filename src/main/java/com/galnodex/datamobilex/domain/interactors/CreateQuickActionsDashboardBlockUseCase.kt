/*
 * Builds a QUICK_ACTIONS dashboard block with default settings and stores it through the
 * repository. run ignores its Params object. It builds the block in getQuickActionsBlocks and
 * hands it to addBlockWithWidgets, returning that Either unchanged, so both the Long on success
 * and any Failure come from the repository. The block holds a single QuickActionsWidget.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.common.obj.dashboard.params.WidgetUsualElement
import com.galnodex.datamobilex.common.obj.dashboard.widget.QuickActionsWidget
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository

class CreateQuickActionsDashboardBlockUseCase(
    private val dashboardBlockWithWidgetsRepository: DashboardBlockWithWidgetsRepository
) : UseCase<Long, CreateQuickActionsDashboardBlockUseCase.Params>() {

    /**
     * Params carries no data, so this overload simply supplies the singleton.
     */
    suspend fun run() = run(Params)

    object Params

    /**
     * Создаём блок с дефолтными настройками в БД
     */
    override suspend fun run(params: Params): Either<Failure, Long> {
        return insertBlocks(getQuickActionsBlocks())
    }

    private fun insertBlocks(block: DashboardBlock): Either<Failure, Long> {
        return dashboardBlockWithWidgetsRepository.addBlockWithWidgets(block)
    }

    /**
     * Формируем блок с виджетами с дефолтными настройками
     */
    private fun getQuickActionsBlocks() = with(DashboardBlockCategory.QUICK_ACTIONS) {
        // The block and its widget share one timestampInSeconds value, so their createdAt
        // values are the same.
        val timestamp = timestampInSeconds()
        // Inside with, this is the QUICK_ACTIONS category, so the block's category and
        // defaultBlockPosition both come from it. The block is created active, and both the block
        // and the widget use id -1L. The widget and its visible loadData element both sit at
        // position 0.
        DashboardBlock(
            id = -1L,
            positionIndex = defaultBlockPosition,
            category = this,
            isActive = true,
            createdAt = timestamp,
            widgets = listOf(
                QuickActionsWidget(
                    id = -1L,
                    positionIndex = 0,
                    params = DashboardWidgetParams.QuickActions(
                        loadData = WidgetUsualElement(positionIndex = 0, isVisible = true)
                    ),
                    createdAt = timestamp
                ),
            )
        )
    }
}
