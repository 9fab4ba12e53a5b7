/*
 * Adds a new widget of a requested type at the end of a dashboard block. run first asks the
 * repository for the block's highest widget position and places the new widget one past it. It
 * then builds a widget of the chosen type with fixed default params, id -1 and the current time in
 * seconds, and passes it to the repository to be added. A failed position lookup stops the flow
 * before any widget is built. The Boolean result, and any failure of the insert, come from the
 * repository.
 */
package com.galnodex.datamobilex.domain.interactors.dashboard

import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.common.obj.dashboard.params.WidgetUsualElement
import com.galnodex.datamobilex.common.obj.dashboard.widget.DashboardWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.FavoriteOperationsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.LastDocsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.NewDocsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.PinnedDocsWidget
import com.galnodex.datamobilex.common.obj.dashboard.widget.QuickActionsWidget
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockWithWidgetsRepository

/** Добавить виджет в блок с указанием типа виджета. */
class AddWidgetToDashboardBlockByTypeUseCase(
    private val dashboardBlockWithWidgetsRepository: DashboardBlockWithWidgetsRepository
) : UseCase<Boolean, AddWidgetToDashboardBlockByTypeUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        // The position must be known before the widget is built, because each widget receives its
        // positionIndex through its constructor.
        val positionIndex = when (val result = getPositionIndex(params.blockId)) {
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> result.b
        }
        val widget = when (val result = getWidget(params.widgetType, positionIndex)) {
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> result.b
        }
        // This is the only write in this class, and it is a separate call from the earlier
        // position read.
        return dashboardBlockWithWidgetsRepository.addWidgetToBlock(params.blockId, widget)
    }

    /** Получить виджет по типу. */
    private fun getWidget(
        widgetType: DashboardWidgetType,
        positionIndex: Int
    ): Either<Failure, DashboardWidget> {
        // This when is an expression that covers every DashboardWidgetType constant, so adding a
        // constant to that enum needs a new branch here before the code compiles. The result is
        // always Right.
        return when (widgetType) {
            DashboardWidgetType.FAVORITE_OPERATIONS -> {
                getFavoriteOperationsWidget(positionIndex)
            }
            DashboardWidgetType.PINNED_DOCS -> getPinnedDocsWidget(positionIndex)
            DashboardWidgetType.LAST_DOCS -> getLastDocsWidget(positionIndex)
            DashboardWidgetType.NEW_DOCS -> getNewDocsWidget(positionIndex)
            DashboardWidgetType.QUICK_ACTIONS -> getQuickActionsWidget(positionIndex)
        }.toRight()
    }

    /** Получить позицию нового виджета. */
    private fun getPositionIndex(blockId: Long): Either<Failure, Int> {
        // A null maximum gives position 1, not 0, and a maximum of 3 gives 4.
        return when (val result = dashboardBlockWithWidgetsRepository.getMaxWidgetPositionIndexInBlock(blockId)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> ((result.b ?: 0) + 1).toRight() // Max position + 1
        }
    }

    private fun getFavoriteOperationsWidget(positionIndex: Int): FavoriteOperationsWidget {
        // The five inner elements get distinct positions 0 to 4 in the order printTickets,
        // checkKi, scanner, fastAccess, rfidSearch, and all of them start visible.
        return FavoriteOperationsWidget(
            id = -1L,
            params = DashboardWidgetParams.FavoriteOperations(
                fastAccess = WidgetUsualElement(positionIndex = 3, isVisible = true),
                checkKi = WidgetUsualElement(positionIndex = 1, isVisible = true),
                scanner = WidgetUsualElement(positionIndex = 2, isVisible = true),
                rfidSearch = WidgetUsualElement(positionIndex = 4, isVisible = true),
                printTickets = WidgetUsualElement(positionIndex = 0, isVisible = true)
            ),
            positionIndex = positionIndex,
            createdAt = timestampInSeconds()
        )
    }
    private fun getPinnedDocsWidget(positionIndex: Int): PinnedDocsWidget {
        // All three docs widgets use fixed literal params with the same first value: 2 with null
        // here, and 2 with 10 for last and new docs.
        return PinnedDocsWidget(
            id = -1L,
            params = DashboardWidgetParams.Docs.PinnedDocs(2, null),
            positionIndex = positionIndex,
            createdAt = timestampInSeconds()
        )
    }
    private fun getLastDocsWidget(positionIndex: Int): LastDocsWidget {
        return LastDocsWidget(
            id = -1L,
            params = DashboardWidgetParams.Docs.LastDocs(2, 10),
            positionIndex = positionIndex,
            createdAt = timestampInSeconds()
        )
    }
    private fun getNewDocsWidget(positionIndex: Int): NewDocsWidget {
        return NewDocsWidget(
            id = -1L,
            params = DashboardWidgetParams.Docs.NewDocs(2, 10),
            positionIndex = positionIndex,
            createdAt = timestampInSeconds()
        )
    }
    private fun getQuickActionsWidget(positionIndex: Int): QuickActionsWidget {
        // Quick actions holds only the loadData element, which is visible at position 0.
        return QuickActionsWidget(
            id = -1L,
            params = DashboardWidgetParams.QuickActions(
                loadData = WidgetUsualElement(0, true),
            ),
            positionIndex = positionIndex,
            createdAt = timestampInSeconds()
        )
    }

    /**
     * blockId chooses the target block for both the position lookup and the insert.
     */
    data class Params(
        val blockId: Long,
        val widgetType: DashboardWidgetType
    )

}
