/*
 * Makes sure the dashboard has its three default blocks (documents, favorite operations and quick
 * actions) and creates and stores any that are missing. run first calls getMissingBlocks, which
 * asks DashboardBlockRepository about each category through hasBlock. It builds a DashboardBlock
 * with its widgets only for the categories reported absent. Any collected blocks then go to
 * insertBlocks, which wraps one addBlockWithWidgets call per block as a step for runBeforeLeft.
 * The use case keeps no state between calls, so every run checks the repository again.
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
import com.galnodex.datamobilex.common.obj.dashboard.widget.QuickActionsWidget
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.runBeforeLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockRepository
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository

/**
 * Проверка наличия дефолтных блоков в дашбоарде.
 * Если отсутствуют, то добавляет их.
 */
class CheckDefaultDashboardBlocksUseCase(
    private val dashboardBlockRepository: DashboardBlockRepository,
    private val dashboardBlockWithWidgetsRepository: DashboardBlockWithWidgetsRepository
) : UseCase<UseCase.None, CheckDefaultDashboardBlocksUseCase.Params>() {

    /**
     * Carries no data; it exists to fill the UseCase type parameter and so that the no-argument
     * run has a value to pass.
     */
    object Params

    /**
     * Lets callers start the check without naming Params; it forwards the singleton to the
     * overriding run.
     */
    suspend fun run(): Either<Failure, UseCase.None> {
        return run(Params)
    }

    override suspend fun run(params: Params): Either<Failure, UseCase.None> {
        val missingBlocks = getMissingBlocks()
        // When nothing is missing, the block-with-widgets repository is never called and the use
        // case succeeds at once.
        if (missingBlocks.isNotEmpty()) {
            val insertResult = insertBlocks(missingBlocks)
            if (insertResult is Either.Left) {
                // Rewraps the failure because insertBlocks yields Either<Failure, Boolean> while
                // run must return Either<Failure, UseCase.None>; the Boolean is not used.
                return Either.Left(insertResult.a)
            }
        }

        // Reached only when every insert succeeded; a failure from insertBlocks is returned above.
        return UseCase.None.toRight()
    }

    private fun insertBlocks(blocks: List<DashboardBlock>): Either<Failure, Boolean> {
        // Each block becomes a lambda rather than an immediate call, so addBlockWithWidgets runs
        // only when runBeforeLeft invokes that step.
        return runBeforeLeft(
            steps = blocks.map { block ->
                {
                    dashboardBlockWithWidgetsRepository.addBlockWithWidgets(
                        block
                    )
                }
            }
        )
    }

    /**
     * Each category is checked on its own, so the result holds only what is absent. If only DOCS
     * exists, the list holds the favorite-operations block followed by the quick-actions block. It
     * is empty when all three exist.
     */
    private fun getMissingBlocks(): List<DashboardBlock> {
        val result = mutableListOf<DashboardBlock>()
        // One timestampInSeconds value is shared by every block and widget, so their createdAt
        // values are the same.
        val timestamp = timestampInSeconds()
        if (!hasBlock(DashboardBlockCategory.DOCS)) {
            // Built with three widgets whose second arguments 0, 1 and 2 follow the listed order:
            // new, last and pinned documents.
            val docsBlock = DashboardBlock(
                -1L,
                0,
                DashboardBlockCategory.DOCS,
                true,
                timestamp,
                widgets = listOf(
                    NewDocsWidget(-1L, 0, DashboardWidgetParams.Docs.NewDocs(2, 10), timestamp),
                    LastDocsWidget(-1L, 1, DashboardWidgetParams.Docs.LastDocs(2, 10), timestamp),
                    PinnedDocsWidget(-1L, 2, DashboardWidgetParams.Docs.PinnedDocs(2, null), timestamp),
                )
            )
            result.add(docsBlock)
        }
        if (!hasBlock(DashboardBlockCategory.FAVORITE_OPERATIONS)) {
            // Holds a single FavoriteOperationsWidget whose five WidgetUsualElement entries each
            // get a distinct number from 0 to 4, all paired with true.
            val favoriteOperationsBlock = DashboardBlock(
                -1L,
                1,
                DashboardBlockCategory.FAVORITE_OPERATIONS,
                true,
                timestamp,
                widgets = listOf(
                    FavoriteOperationsWidget(
                        -1L,
                        0,
                        DashboardWidgetParams.FavoriteOperations(
                            fastAccess = WidgetUsualElement(3, true),
                            checkKi = WidgetUsualElement(1, true),
                            scanner = WidgetUsualElement(2, true),
                            rfidSearch = WidgetUsualElement(4, true),
                            printTickets = WidgetUsualElement(0, true),
                        ),
                        timestamp
                    )
                )
            )
            result.add(favoriteOperationsBlock)
        }
        if (!hasBlock(DashboardBlockCategory.QUICK_ACTIONS)) {
            val quickActionsBlock = DashboardBlock(
                -1L,
                2,
                DashboardBlockCategory.QUICK_ACTIONS,
                true,
                timestamp,
                widgets = listOf(
                    QuickActionsWidget(
                        -1L,
                        0,
                        DashboardWidgetParams.QuickActions(
                            WidgetUsualElement(0, true),
                        ),
                        timestamp
                    )
                )
            )
            result.add(quickActionsBlock)
        }

        return result
    }

    /**
     * A repository failure counts as the block being absent, so a category that cannot be read
     * still gets its default block built and inserted.
     */
    private fun hasBlock(category: DashboardBlockCategory): Boolean {
        return when (val either = dashboardBlockRepository.hasByCategoryCode(category.code)) {
            is Either.Left -> false
            is Either.Right -> either.b
        }
    }
}
