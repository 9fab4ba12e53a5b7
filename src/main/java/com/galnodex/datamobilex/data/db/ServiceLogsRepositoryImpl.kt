/*
 * Stores service log rows in the local SQLite database and removes them either by age or all at
 * once, returning each result as an Either. insert stamps a row with the current time and
 * insertOld with a time moved back by a number of months; both write through insertOrThrow on
 * db.activeConnection(). removeOutdatedLogs runs a day-based delete statement and removeAll
 * empties the table. Every method turns a thrown exception into a Failure through the same chain
 * of catches.
 */
package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.extensions.toTimestamp
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.Either.Left
import com.galnodex.datamobilex.core.functional.Either.Right
import com.galnodex.datamobilex.data.db.consts.DbServiceLogConst
import com.galnodex.datamobilex.data.db.mappers.ServiceLogEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.serviceLogRepository.RemoveOutdatedServiceLogsSql
import com.galnodex.datamobilex.domain.entities.ServiceLogEntity
import java.sql.SQLException
import java.util.Calendar
import java.util.Date

class ServiceLogsRepositoryImpl(
    databaseSource: DatabaseSource,
) : BaseLocalDbRepository(databaseSource), ServiceLogsRepository {

    /**
     * Returns the new row ID. It sets logEntity.createdAt to the current time in seconds before
     * mapping, so the caller's entity holds the stored value, and the same value is also written
     * to CREATED_AT explicitly.
     */
    override fun insert(logEntity: ServiceLogEntity): Either<Failure, Long> {
        return try {
            val timestamp = timestampInSeconds()
            logEntity.createdAt = timestamp
            val contentValues = ServiceLogEntityToContentValuesMapper().map(logEntity)
            contentValues.put(DbServiceLogConst.CREATED_AT, timestamp)

            Right(db.activeConnection().insertOrThrow(DbServiceLogConst.TABLE, null, contentValues))
        } catch (ex: SQLException) {
            // The SQLException caught first is java.sql.SQLException, which the Android SQLite
            // exceptions do not extend, so the dedicated cases below still receive them. Android
            // SQLite errors that have no dedicated case, such as a full disk, land in
            // UnknownFailure rather than SqlError.
            ex.printStackTrace()
            Left(MainFailure.LocalDb.SqlError(ex))
        } catch (ex: SQLiteDatatypeMismatchException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatatypeMismatch(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatabaseLocked(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatabaseCorrupt(
                    ex
                )
            )
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.ConstraintError(
                    ex
                )
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            Left(MainFailure.UnknownFailure(ex))
        }
    }

    /**
     * Inserts a row backdated by monthsBefore: the calendar starts at now, moves back that many
     * months, and is converted with toTimestamp. For example, monthsBefore = 0 stores the current
     * time and a negative value moves the date forward. Calendar.add clamps the day of the month
     * when the target month is shorter. The entity's createdAt is overwritten as in insert.
     */
    override fun insertOld(logEntity: ServiceLogEntity, monthsBefore: Int): Either<Failure, Long> {
        return try {
            val timestamp = Calendar.getInstance().apply {
                time = Date()
                add(Calendar.MONTH, -monthsBefore)
            }.time.toTimestamp()
            logEntity.createdAt = timestamp
            val contentValues = ServiceLogEntityToContentValuesMapper().map(logEntity)
            contentValues.put(DbServiceLogConst.CREATED_AT, timestamp)

            // insertOrThrow throws on failure instead of returning -1, so a rejected row reaches
            // the catches below as a Left.
            Right(db.activeConnection().insertOrThrow(DbServiceLogConst.TABLE, null, contentValues))
        } catch (ex: SQLException) {
            ex.printStackTrace()
            Left(MainFailure.LocalDb.SqlError(ex))
        } catch (ex: SQLiteDatatypeMismatchException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatatypeMismatch(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatabaseLocked(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatabaseCorrupt(
                    ex
                )
            )
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.ConstraintError(
                    ex
                )
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            Left(MainFailure.UnknownFailure(ex))
        }
    }

    /**
     * Runs the statement built by RemoveOutdatedServiceLogsSql(days) through execSQL, which
     * returns no row count. Right(true) therefore means only that the statement ran without
     * throwing, not that any row was removed.
     */
    override fun removeOutdatedLogs(days: Int): Either<Failure, Boolean> {
        return try {
            db.activeConnection().execSQL(RemoveOutdatedServiceLogsSql(days).query)

            Right(true)
        } catch (ex: SQLException) {
            ex.printStackTrace()
            Left(MainFailure.LocalDb.SqlError(ex))
        } catch (ex: SQLiteDatatypeMismatchException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatatypeMismatch(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatabaseLocked(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatabaseCorrupt(
                    ex
                )
            )
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.ConstraintError(
                    ex
                )
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            Left(MainFailure.UnknownFailure(ex))
        }
    }

    override fun removeAll(): Either<Failure, Int> {
        return try {
            // A null where clause applies no filter, so every row in the table is deleted.
            val rowsAffected: Int = db.activeConnection().delete(DbServiceLogConst.TABLE, null, null)

            Right(rowsAffected)
        } catch (ex: SQLException) {
            ex.printStackTrace()
            Left(MainFailure.LocalDb.SqlError(ex))
        } catch (ex: SQLiteDatatypeMismatchException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatatypeMismatch(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseLockedException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatabaseLocked(
                    ex
                )
            )
        } catch (ex: SQLiteDatabaseCorruptException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.DatabaseCorrupt(
                    ex
                )
            )
        } catch (ex: SQLiteConstraintException) {
            ex.printStackTrace()
            Left(
                MainFailure.LocalDb.ConstraintError(
                    ex
                )
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            Left(MainFailure.UnknownFailure(ex))
        }
    }
}
