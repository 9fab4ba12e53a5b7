/*
 * Declares storage of serial-number type entities, with every operation returning an Either so
 * failures arrive as a Left value. Removals and updates report an Int, a single insert a Long, and
 * the upsert calls take one entity or a list and return UseCase.None on success.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.entities.SnTypeEntity

interface SnTypesRepository {
    fun checkSnTypesIsEmpty(): Either<Failure, Boolean>
    fun insert(snType: SnTypeEntity): Either<Failure, Long>
    fun removeAll(): Either<Failure, Int>
    fun clearSnTypes(): Either<Failure, Int>
    fun getSnType(id: String): Either<Failure, List<SnTypeEntity>>
    fun getSnTypes(ids: List<String>): Either<Failure, List<SnTypeEntity>>
    fun removeSnType(snType: SnTypeEntity): Either<Failure, Int>
    fun updateSnType(snType: SnTypeEntity): Either<Failure, Int>
    fun updateOrInsert(snTypes: SnTypeEntity): Either<Failure, UseCase.None>
    fun updateOrAddSnTypes(snTypes: List<SnTypeEntity>): Either<Failure, UseCase.None>

    /**
     * insertList is the only member here that also declares DMException alongside its Either
     * result.
     */
    @Throws(DMException::class)
    fun insertList(list: List<SnTypeEntity>): Either<Failure, Boolean>
}
