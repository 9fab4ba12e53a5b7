/*
 * Declares client data access in two styles. The older methods are marked deprecated, throw
 * DMException and return plain values. Most of them have a newer twin whose name ends in Either
 * and which returns an Either<Failure, …> instead, such as insert and insertEither.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ClientEntity

interface ClientsRepository {
    @Throws(DMException::class)
    fun getTotalCount(): Int
    /**
     * A missing client can come back as Right(null), so callers must handle a null inside a
     * successful result.
     */
    fun getById(id: String): Either<Failure, ClientEntity?>
    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun getListById(id: String): List<ClientEntity>
    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun getListByBarcode(barcode: String): List<ClientEntity>
    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun insert(clientEntity: ClientEntity): Long
    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun updateOrInsert(clientEntity: ClientEntity)
    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun removeAll(): Int
    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun update(clientEntity: ClientEntity): Int

    fun getTotalCountEither(): Either<Failure, Int>
    fun getTotalCountByNameOrBarcode(nameOrBarcode: String): Either<Failure, Int>
    /**
     * Callers may omit limit and offset; both then default to 0, and the meaning of 0 is left to
     * the implementation.
     */
    fun getListByNameOrBarcode(nameOrBarcode: String, limit: Int = 0, offset: Int = 0): Either<Failure, List<ClientEntity>>
    fun getListByIdEither(id: String): Either<Failure, List<ClientEntity>>
    fun getListByBarcodeEither(barcode: String): Either<Failure, List<ClientEntity>>
    /**
     * Both throws DMException and returns an Either, so callers have to handle both kinds of
     * failure.
     */
    @Throws(DMException::class)
    fun insertList(list: List<ClientEntity>): Either<Failure, Boolean>
    fun insertEither(clientEntity: ClientEntity): Either<Failure, Long>
    fun updateEither(clientEntity: ClientEntity): Either<Failure, Int>
    fun updateOrInsertEither(clientEntity: ClientEntity): Either<Failure, Unit>
    fun removeAllEither(): Either<Failure, Int>
    fun removeById(id: String): Either<Failure, Int>
}
