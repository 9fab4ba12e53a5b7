/*
 * Declares the warehouse storage contract in two styles. The older methods return plain values,
 * are marked deprecated and list DMException as thrown. Each has an Either counterpart with the
 * same role, whose failures come back as Left values. Implementations must provide both sets.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.WarehouseEntity

interface WarehousesRepository {
    @Deprecated(message = "Deprecated due to refactoring")
    @Throws(DMException::class)
    fun removeAll(): Int

    @Deprecated(message = "Deprecated due to refactoring")
    @Throws(DMException::class)
    fun insert(warehouseEntity: WarehouseEntity): Long

    @Deprecated(message = "Deprecated due to refactoring")
    @Throws(DMException::class)
    fun update(warehouseEntity: WarehouseEntity): Int

    @Deprecated(message = "Deprecated due to refactoring")
    @Throws(DMException::class)
    fun updateOrInsert(warehouseEntity: WarehouseEntity)

    @Deprecated(message = "Deprecated due to refactoring")
    @Throws(DMException::class)
    fun getListById(id: String): List<WarehouseEntity>

    /**
     * This method is not deprecated, although it still uses the throwing style beside
     * getTotalCountEither.
     */
    @Throws(DMException::class)
    fun getTotalCount(): Int

    fun removeAllEither(): Either<Failure, Int>
    fun insertEither(warehouseEntity: WarehouseEntity): Either<Failure, Long>
    fun updateEither(warehouseEntity: WarehouseEntity): Either<Failure, Int>
    fun updateOrInsertEither(warehouseEntity: WarehouseEntity): Either<Failure, Unit>
    fun getListByIdEither(id: String): Either<Failure, List<WarehouseEntity>>
    fun getTotalCountEither(): Either<Failure, Int>
    /**
     * A missing warehouse can come back as Right(null) rather than as a Left.
     */
    fun getById(id: String): Either<Failure, WarehouseEntity?>
    fun getTotalCountByName(name: String): Either<Failure, Int>
    /**
     * Both limit and offset default to 0, and each implementation decides what 0 means.
     */
    fun getListByName(
        name: String,
        limit: Int = 0,
        offset: Int = 0
    ): Either<Failure, List<WarehouseEntity>>

    /**
     * It declares DMException and also returns an Either, so callers may need to handle both.
     */
    @Throws(DMException::class)
    fun insertList(list: List<WarehouseEntity>): Either<Failure, Boolean>
    fun removeById(id: String): Either<Failure, Int>
}
