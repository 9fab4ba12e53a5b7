/*
 * Declares the storage contract for dashboard block entities. It covers reads in position order,
 * inserts, updates, deletion, activation and reordering. Most methods wrap their result in Either
 * with a Failure on the left. insertList and updateList return Unit, so a caller gets no result or
 * Failure back from them.
 */
package com.galnodex.datamobilex.data.db.dashboard

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.dashboard.DashboardBlockEntity

import kotlin.Pair

interface DashboardBlockRepository {

    fun getListSortedByPositionIndex(): Either<Failure, List<DashboardBlockEntity>>

    fun getListActiveSortedByPositionIndex(): Either<Failure, List<DashboardBlockEntity>>

    fun insertList(list: List<DashboardBlockEntity>)

    fun insertItem(item: DashboardBlockEntity): Either<Failure, Long>

    /**
     * The Right value is nullable, so a caller must handle null before deriving a new position
     * index from it.
     */
    fun getMaxPositionIndex(): Either<Failure, Int?>

    fun hasByCategoryCode(categoryCode: String): Either<Failure, Boolean>

    fun getItemByCategoryCode(categoryCode: String): Either<Failure, DashboardBlockEntity>

    fun getItemByBlockId(blockId: Long): Either<Failure, DashboardBlockEntity>

    fun deleteById(id: Long): Either<Failure, Boolean>

    /**
     * Takes a list of Long and Int pairs with a single updatedAt value that covers the whole
     * batch.
     */
    fun updateBlockPositions(
        data: List<Pair<Long, Int>>,
        updatedAt: Long
    ): Either<Failure, Boolean>

    fun setActiveByBlockId(
        blockId: Long,
        isActive: Boolean,
        updatedAt: Long
    ): Either<Failure, Boolean>

    fun updateList(list: List<DashboardBlockEntity>)

    /**
     * Returns an Int, while insertItem returns a Long.
     */
    fun updateItem(item: DashboardBlockEntity): Either<Failure, Int>
}
