/*
 * Declares storage operations for check history items (paged reads, inserts, trimming, clearing
 * and counting), each reporting failures as an Either Left rather than throwing.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.entities.crpt.CheckKiHistoryItem

interface CheckKiHistoryRepository {
    /**
     * Takes limit and offset as paging inputs; getRowsCount supplies the total needed to work out
     * how many pages exist.
     */
    fun getCheckKiHistoryPagedList(
        limit: Int,
        offset: Int
    ): Either<Failure, List<CheckKiHistoryItem>>

    fun insert(checkKiHistoryItem: CheckKiHistoryItem): Either<Failure, UseCase.None>

    fun deleteMoreThanLimit(limit: Int): Either<Failure, UseCase.None>

    fun deleteAll(): Either<Failure, UseCase.None>

    fun getRowsCount(): Either<Failure, Int>
}
