/*
 * Declares the storage contract for fast access entries: add, update, delete, lookup by id, paged
 * and filtered listing, row counts and a name-or-function check. Several operations come in two
 * forms, one that throws and one that returns failures as an Either.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.FastAccessEntity

interface FastAccessRepository {
    fun add(fastAccessEntity: FastAccessEntity): Long
    fun addEither(fastAccessEntity: FastAccessEntity): Either<Failure, Long>
    /**
     * Throwing variant of removeAllEither; callers that want failures as values should use that
     * one instead.
     */
    @Throws(DMException::class)
    fun removeAll(): Int
    fun removeAllEither(): Either<Failure, Int>
    fun save(fastAccessEntity: FastAccessEntity): Int
    fun remove(id: Long): Int
    fun getAll(): List<FastAccessEntity>
    @Throws(DMException::class)
    fun getById(id: Long): FastAccessEntity?
    @Throws(DMException::class)
    fun getByPage(
        searchChars: String = "",
        rowLimit: Int = 0,
        rowOffset: Int = 0
    ): List<FastAccessEntity>

    @Throws(DMException::class)
    fun getByPageWithSortingByName(
        filterQuery: String = "",
        rowLimit: Int = 0,
        rowOffset: Int = 0
    ): List<FastAccessEntity>

    /**
     * Defaults to an empty filter; the implementation reports 0 when the count query yields no
     * value.
     */
    fun getCountRows(filterQuery: String = ""): Int
    /**
     * Right(true) when at least one row other than the one with this id matches the name or the
     * function.
     */
    fun hasItemByNameOrFunction(name: String, function: String, id: Long): Either<Failure, Boolean>
}
