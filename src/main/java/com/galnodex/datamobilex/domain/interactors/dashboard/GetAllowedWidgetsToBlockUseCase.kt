/*
 * Works out which widget types can still be added to a block. It loads the block, fetches the
 * types its category allows from the gallery repository, and then drops every type already placed
 * in the block. A failure from either load is passed back as Left at once, and the gallery is
 * asked only after the block has loaded.
 */
package com.galnodex.datamobilex.domain.interactors.dashboard

import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.common.obj.dashboard.widget.DashboardWidget
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.dashboard.DashboardWidgetGalleryRepository
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository

class GetAllowedWidgetsToBlockUseCase(
    private val dashboardBlockWithWidgetsRepository: DashboardBlockWithWidgetsRepository,
    private val dashboardWidgetGalleryRepository: DashboardWidgetGalleryRepository
) :
    UseCase<List<DashboardWidgetType>, GetAllowedWidgetsToBlockUseCase.Params>() {

    data class Params(val blockId: Long)

    override suspend fun run(params: Params): Either<Failure, List<DashboardWidgetType>> {
        /**
         * The nested whens short-circuit, so a Left from loadBlock skips the gallery call
         * entirely.
         */
        return when (val dashboardBlockResult = loadBlock(params.blockId)) {
            is Either.Left -> Either.Left(dashboardBlockResult.a)
            is Either.Right -> {
                val dashboardBlock = dashboardBlockResult.b
                val widgetsResult = getWidgetsForCategory(dashboardBlock.category)
                when (widgetsResult) {
                    is Either.Left -> Either.Left(widgetsResult.a)
                    is Either.Right -> {
                        val categoryWidgets = widgetsResult.b
                        // A block whose widgets are null counts as empty, so every type of its
                        // category is allowed.
                        val blockWidgets = dashboardBlock.widgets ?: emptyList()
                        prepareTypes(blockWidgets, categoryWidgets)
                    }
                }
            }
        }
    }

    /**
     * This uses the lookup sorted by position, but widget order does not matter here because only
     * the widget types are read.
     */
    private fun loadBlock(blockId: Long): Either<Failure, DashboardBlock> {
        return dashboardBlockWithWidgetsRepository.getItemByBlockIdSortedByPositionIndex(blockId)
    }

    private fun getWidgetsForCategory(blockCategory: DashboardBlockCategory):
            Either<Failure, List<DashboardWidgetType>> {
        return dashboardWidgetGalleryRepository.getForCategory(blockCategory)
    }

    private fun prepareTypes(
        blockWidgets: List<DashboardWidget>,
        categoryWidgets: List<DashboardWidgetType>
    ): Either<Failure, List<DashboardWidgetType>> {
        // Types are compared with equals through List.contains. For example, category types [A, B,
        // C] with block widgets of types [B, B] yield [A, C], keeping the category order. A
        // duplicated category type stays twice if it is not taken.
        val takenTypes = blockWidgets.map { it.type }
        val allowedTypes = categoryWidgets.filter { it !in takenTypes }
        return allowedTypes.toRight()
    }
}
