/*
 * Declares the service-log storage operations, each returning an Either that holds a Failure or
 * the result: a row ID, a success flag or a deleted-row count.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ServiceLogEntity

interface ServiceLogsRepository {
    fun insert(logEntity: ServiceLogEntity): Either<Failure, Long>

    @Deprecated("remove this")
    fun insertOld(logEntity: ServiceLogEntity, monthsBefore: Int): Either<Failure, Long>
    fun removeOutdatedLogs(days: Int): Either<Failure, Boolean>
    fun removeAll(): Either<Failure, Int>
}
