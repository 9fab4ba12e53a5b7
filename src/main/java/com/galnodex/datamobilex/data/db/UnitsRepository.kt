/*
 * Defines the storage contract for measurement units. Most deprecated methods that declare
 * DMException have an Either-returning twin beside them.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.UnitEntity

interface UnitsRepository {
    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun getAll(): List<UnitEntity>

    fun getAllEither(): Either<Failure, List<UnitEntity>>
    /**
     * This method declares DMException and also returns an Either, so callers may need to handle
     * both forms of failure.
     */
    @Throws(DMException::class)
    fun insertList(list: List<UnitEntity>): Either<Failure, Boolean>
    /**
     * The Right side carries Unit, so callers learn only that the call succeeded, not how many
     * rows changed. The deprecated updateOrInsert likewise returns nothing.
     */
    fun updateOrInsertEither(unitEntity: UnitEntity): Either<Failure, Unit>

    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun insert(unitEntity: UnitEntity): Long
    fun insertEither(unitEntity: UnitEntity): Either<Failure, Long>

    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun update(unitEntity: UnitEntity): Int
    fun updateEither(unitEntity: UnitEntity): Either<Failure, Int>

    /**
     * The result is a list, so the contract allows more than one unit to share a name.
     */
    fun getListByName(name: String): Either<Failure, List<UnitEntity>>

    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun updateOrInsert(unitEntity: UnitEntity)
    /**
     * This has only an Either form, with no deprecated throwing twin.
     */
    fun removeById(id: String): Either<Failure, Int>

    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun removeAll(): Int

    fun removeAllEither(): Either<Failure, Int>

    @Throws(DMException::class)
    fun getTotalCount(): Int

    fun getTotalCountEither(): Either<Failure, Int>
}
