/*
 * Declares the contract for working on dashboard blocks together with their widgets. It uses the
 * DashboardBlock and DashboardWidget types rather than the entity type of
 * DashboardBlockRepository. Every method returns Either with a Failure on the left.
 */
package com.galnodex.datamobilex.data.db.dashboard

import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.common.obj.dashboard.widget.DashboardWidget
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either

import kotlin.Pair

interface DashboardBlockWithWidgetsRepository {

    fun getListSortedByPositionIndex(): Either<Failure, List<DashboardBlock>>

    fun getActiveListSortedByPositionIndex(): Either<Failure, List<DashboardBlock>>

    /**
     * It has the same return type as getListSortedByPositionIndex, and this interface alone does
     * not show how the two differ.
     */
    fun getItemsSortedByPositionIndex(): Either<Failure, List<DashboardBlock>>

    /**
     * Returns one block for the category, not a list.
     */
    fun getItemByCategorySortedByPositionIndex(category: DashboardBlockCategory): Either<Failure, DashboardBlock>

    fun getItemByBlockIdSortedByPositionIndex(blockId: Long): Either<Failure, DashboardBlock>

    fun addBlockWithWidgets(block: DashboardBlock): Either<Failure, Long>

    fun getWidgetsByBlockIdSortedByPositionIndex(blockId: Long): Either<Failure, List<DashboardWidget>>

    /**
     * A null Right must be handled before a new widget position is derived from it.
     */
    fun getMaxWidgetPositionIndexInBlock(blockId: Long): Either<Failure, Int?>

    fun addWidgetToBlock(blockId: Long, widget: DashboardWidget): Either<Failure, Boolean>

    fun deleteWidgetFromBlock(blockId: Long, widgetId: Long): Either<Failure, Boolean>

    /**
     * Position updates are limited to widgets in blockId. The pairs take the same Long and Int
     * shape as updateBlockPositions, with one updatedAt value for the batch.
     */
    fun updateWidgetPositionsInBlock(blockId: Long, data: List<Pair<Long, Int>>, updatedAt: Long): Either<Failure, Boolean>
}
