/*
 * Implements SnTypesRepository so that each of its eleven methods throws a plain Exception with
 * the same message. No method ever returns an Either, not even one holding a Failure. Any caller
 * that handles only the Either result gets the exception instead. Only code that never reaches
 * these methods can use this class without a try block.
 */
package com.galnodex.datamobilex.theme

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.SnTypesRepository
import com.galnodex.datamobilex.domain.entities.SnTypeEntity

class PreviewSnTypesRepository : SnTypesRepository {
    /**
     * Like every method below, it throws before it looks at its argument, so the input has no
     * effect and nothing is inserted, removed or read.
     */
    override fun insertList(list: List<SnTypeEntity>): Either<Failure, Boolean> {
        throw Exception("Not yet implemented")
    }

    override fun clearSnTypes(): Either<Failure, Int> {
        throw Exception("Not yet implemented")
    }

    override fun getSnType(id: String): Either<Failure, List<SnTypeEntity>> {
        throw Exception("Not yet implemented")
    }

    override fun getSnTypes(ids: List<String>): Either<Failure, List<SnTypeEntity>> {
        throw Exception("Not yet implemented")
    }

    override fun removeSnType(snType: SnTypeEntity): Either<Failure, Int> {
        throw Exception("Not yet implemented")
    }

    override fun updateSnType(snType: SnTypeEntity): Either<Failure, Int> {
        throw Exception("Not yet implemented")
    }

    override fun updateOrAddSnTypes(snTypes: List<SnTypeEntity>): Either<Failure, UseCase.None> {
        throw Exception("Not yet implemented")
    }

    override fun checkSnTypesIsEmpty(): Either<Failure, Boolean> {
        throw Exception("Not yet implemented")
    }

    override fun removeAll(): Either<Failure, Int> {
        throw Exception("Not yet implemented")
    }

    override fun updateOrInsert(snTypes: SnTypeEntity): Either<Failure, UseCase.None> {
        throw Exception("Not yet implemented")
    }

    override fun insert(snType: SnTypeEntity): Either<Failure, Long> {
        throw Exception("Not yet implemented")
    }
}
