/*
 * Builds the default dashboard layout and stores it through the repository. getBlocks creates two
 * blocks: a documents block with new, last and pinned docs widgets, and a favorite-operations
 * block with one widget holding five elements. Each item is built with -1L as its first argument
 * and the current timestamp. insertBlocks wraps each block's addBlockWithWidgets call in a lambda
 * and passes the list to runBeforeLeft. The parameterless run forwards the Params singleton to the
 * UseCase run.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.common.obj.dashboard.params.WidgetUsualElement
import com.galnodex.datamobilex.common.obj.dashboard.widget.FavoriteOperationsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.LastDocsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.NewDocsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.PinnedDocsWidget
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.runBeforeLeft
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository

class CreateDefaultDashboardBlocksUseCase(
    private val dashboardBlockWithWidgetsRepository: DashboardBlockWithWidgetsRepository
) : UseCase<Boolean, CreateDefaultDashboardBlocksUseCase.Params>() {

    /**
     * Carries no data; it only fills the UseCase parameter type.
     */
    object Params

    /**
     * Ignores params, so every call inserts a fresh copy of the default blocks, with timestamps
     * taken at call time.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return insertBlocks(getBlocks())
    }

    /**
     * Convenience entry point so that callers need not pass Params.
     */
    suspend fun run(): Either<Failure, Boolean> {
        return run(Params)
    }

    /**
     * Each block becomes a lambda, in block order, so nothing is written to the repository until
     * runBeforeLeft invokes them.
     */
    private fun insertBlocks(blocks: List<DashboardBlock>): Either<Failure, Boolean> =
        runBeforeLeft(blocks.map {
            { dashboardBlockWithWidgetsRepository.addBlockWithWidgets(it) }
        })

    /**
     * Block positions come from each category's defaultBlockPosition, while widget positions
     * within the documents block are 0, 1 and 2. The favorite-operations elements are numbered 0
     * to 4, and each is created with true.
     */
    private fun getBlocks() = listOf(
        DashboardBlock(
            -1L,
            DashboardBlockCategory.DOCS.defaultBlockPosition,
            DashboardBlockCategory.DOCS,
            true,
            timestampInSeconds(),
            widgets = listOf(
                NewDocsWidget(
                    -1L,
                    0,
                    DashboardWidgetParams.Docs.NewDocs(2, 10),
                    timestampInSeconds()
                ),
                LastDocsWidget(
                    -1L,
                    1,
                    DashboardWidgetParams.Docs.LastDocs(2, 10),
                    timestampInSeconds()
                ),
                PinnedDocsWidget(
                    -1L,
                    2,
                    DashboardWidgetParams.Docs.PinnedDocs(2, null),
                    timestampInSeconds()
                )
            )
        ),
        DashboardBlock(
            -1L,
            DashboardBlockCategory.FAVORITE_OPERATIONS.defaultBlockPosition,
            DashboardBlockCategory.FAVORITE_OPERATIONS,
            true,
            timestampInSeconds(),
            widgets = listOf(
                FavoriteOperationsWidget(
                    -1L,
                    0,
                    DashboardWidgetParams.FavoriteOperations(
                        fastAccess = WidgetUsualElement(0, true),
                        checkKi = WidgetUsualElement(1, true),
                        scanner = WidgetUsualElement(2, true),
                        rfidSearch = WidgetUsualElement(3, true),
                        printTickets = WidgetUsualElement(4, true)
                    ),
                    timestampInSeconds()
                )
            )
        )
    )

}
