/*
 * Declares the write operations for dashboard widget records; single-row calls report their result
 * or a Failure through Either, while the two list calls return nothing.
 */
package com.galnodex.datamobilex.data.db.dashboard

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.dashboard.DashboardWidgetEntity

interface DashboardWidgetRepository {
    fun insertItem(item: DashboardWidgetEntity): Either<Failure, Long>
    fun updateItem(item: DashboardWidgetEntity): Either<Failure, Int>
    /**
     * Targets rows by typeCode rather than by id.
     */
    fun updateParams(typeCode: String, params: String, updatedAt: Long): Either<Failure, Boolean>
    fun insertList(list: List<DashboardWidgetEntity>)
    fun updateList(list: List<DashboardWidgetEntity>)
    fun deleteById(id: Long): Either<Failure, Boolean>
}
