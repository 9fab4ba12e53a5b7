/*
 * Answers the serial-number queries on the active database connection. Each method builds a query
 * object from its arguments and runs it through QueryExecutor with a cursor mapper that turns rows
 * into an Int count, a String or a DMSn. Throwing methods let DMException and database errors
 * reach the caller, while the Either methods wrap the same calls so an exception becomes a Left
 * Failure. Most Either methods go through catchSqlErrors, which sorts errors by SQLite type, but
 * getSNsByTaskEither has its own coarser mapping. No state is kept besides the db handle inherited
 * from BaseLocalDbRepository.
 */
package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToSnMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToStringMapper
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.snRepository.SelectFullSnCountFromSelectLogSql
import com.galnodex.datamobilex.data.db.sql.snRepository.SelectFullSnListInLogsBySelectedArtSql
import com.galnodex.datamobilex.data.db.sql.snRepository.SelectFullSnsInLogByDocAndArtSql
import com.galnodex.datamobilex.data.db.sql.snRepository.SelectLastEnteredSnFromLogSql
import com.galnodex.datamobilex.data.db.sql.snRepository.SelectSnCountFromSelectLogAsInsertTaskSql
import com.galnodex.datamobilex.data.db.sql.snRepository.SelectSnCountFromTaskSql
import com.galnodex.datamobilex.data.db.sql.snRepository.SelectSnWhenSelectLogAsInsertTaskSql
import com.galnodex.datamobilex.data.db.sql.snRepository.SelectSnsFromLogBySnsSql
import com.galnodex.datamobilex.data.db.sql.snRepository.SelectTaskSNsSql
import com.galnodex.datamobilex.mvvm.sn.step.SnStepSettings

import java.sql.SQLException

class SnRepositoryImpl(databaseSource: DatabaseSource) : SnRepository, BaseLocalDbRepository(databaseSource) {

    @Throws(DMException::class)
    override fun checkSnInTask(stepSettings: SnStepSettings, sn: String, useSelectLogAsInsertTask: Boolean): Boolean {
        // The flag only chooses which count query runs; both are built from the same step settings
        // and serial.
        val sqlRequest: Query = if (useSelectLogAsInsertTask) SelectSnCountFromSelectLogAsInsertTaskSql(stepSettings, sn)
        else SelectSnCountFromTaskSql(stepSettings, sn)
        val countInTask = QueryExecutor.getItem(db.activeConnection(), sqlRequest, CursorToIntMapper())
        // Only an exact zero count means absent: a count of 2 gives true, 0 gives false, and a
        // null count also gives true.
        return countInTask == null || countInTask != 0
    }

    @Throws(DMException::class)
    override fun checkSnUnique(operationType: OperationType, docID: String, sn: String): Boolean {
        val requestSql = SelectFullSnCountFromSelectLogSql(operationType, docID, sn)
        val countInLog = QueryExecutor.getItem(db.activeConnection(), requestSql, CursorToIntMapper())
        // This is the reverse of checkSnInTask: the serial is unique only when the log count is
        // exactly 0, so a null count yields false just as a count of 1 does.
        return countInLog != null && countInLog == 0
    }

    override fun checkSnUniqueEither(operationType: OperationType, docID: String, sn: String): Either<Failure, Boolean> =
        catchSqlErrors {
            // Errors thrown by checkSnUnique become a Left through catchSqlErrors instead of
            // reaching the caller.
            Either.Right(checkSnUnique(operationType, docID, sn))
        }

    override fun getSnFullInLogByArt(operationType: OperationType, docId: String, artId: String): Either<Failure, List<String>> =
        catchSqlErrors {
            val requestSql = SelectFullSnListInLogsBySelectedArtSql(docId, operationType, artId)
            val snList = QueryExecutor.getList(db.activeConnection(), requestSql, CursorToStringMapper())
            Either.Right(snList)
        }

    @Throws(DMException::class)
    override fun getSNsByTask(
        settings: SnStepSettings, artID: String, useSelectLogAsInsertLogAndTaskIsInsert: Boolean
    ): List<DMSn> {
        // The flag switches to the select-log query, which is filtered only by document and
        // article; otherwise the task query also uses the operation type, cell and
        // secondary-serial settings.
        return if (useSelectLogAsInsertLogAndTaskIsInsert) getSNsByTaskWhenSelectLogAsInsertTask(settings, artID)
        else getSNsByTaskCommon(settings, artID)
    }

    override fun getSNsByTaskEither(
        settings: SnStepSettings, artID: String, useSelectLogAsInsertLogAndTaskIsInsert: Boolean
    ): Either<Failure, List<DMSn>> = try {
        Either.Right(getSNsByTask(settings, artID, useSelectLogAsInsertLogAndTaskIsInsert))
    } catch (e: android.database.SQLException) {
        // The SQLite exception types all extend android.database.SQLException, so here locked,
        // corrupt or constraint errors collapse into one LocalDbFailure rather than the finer
        // types catchSqlErrors returns.
        e.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDbFailure(e))
    } catch (e: Exception) {
        e.printStackTrace()
        Either.Left(Failure.MainFailure.UnknownFailure(e))
    }

    @Throws(DMException::class)
    override fun getSNsByTaskCommon(settings: SnStepSettings, artID: String): List<DMSn> {
        val useSecondarySN = settings.useSecondarySN
        val useCellOnTask = settings.useCellOnTask
        val request = SelectTaskSNsSql(
            settings.operationType,
            useSecondarySN,
            useCellOnTask,
            settings.docID,
            artID,
            settings.cell
        )
        // The same useSecondarySN value goes to both the query and the mapper, so the mapper is
        // built for the row shape this query was given.
        return QueryExecutor.getList(db.activeConnection(), request, CursorToSnMapper(useSecondarySN))
    }

    @Throws(DMException::class)
    override fun getSNsByTaskWhenSelectLogAsInsertTask(settings: SnStepSettings, artID: String): List<DMSn> {
        val request = SelectSnWhenSelectLogAsInsertTaskSql(
            settings.docID,
            artID
        )
        // The mapper is built with its default arguments, since this query is not given the
        // secondary-serial setting.
        return QueryExecutor.getList(db.activeConnection(), request, CursorToSnMapper())
    }

    @Throws(DMException::class)
    override fun getLastEnteredSn(settings: SnStepSettings): String {
        val requestSql = SelectLastEnteredSnFromLogSql(
            settings.docID,
            settings.artId,
            settings.operationType,
        )
        // orEmpty turns a null result into an empty string, so callers never get null from this
        // method.
        return QueryExecutor.getItem(db.activeConnection(), requestSql, CursorToStringMapper()).orEmpty()
    }

    override fun getLastEnteredSnEither(settings: SnStepSettings): Either<Failure, String> =
        catchSqlErrors {
            Either.Right(getLastEnteredSn(settings))
        }

    override fun getFullSnsInLogByDocIdArtId(operationType: OperationType, docID: String, artID: String?): Either<Failure, List<String>> =
        catchSqlErrors {
            // artID may be null and is passed unchanged to the query.
            val request = SelectFullSnsInLogByDocAndArtSql(
                operationType,
                docID,
                artID
            )
            val snList = QueryExecutor.getList(db.activeConnection(), request, CursorToStringMapper())
            Either.Right(snList)
        }

    override fun getSnsFromLogBySns(settings: SnStepSettings, tare: String?, pack: String?, box: String?, snList: List<String>): Either<Failure, List<DMSn>> =
        catchSqlErrors {
            // tare, pack and box are optional and handed to the query as given; the other filters
            // come from the step settings.
            val request = SelectSnsFromLogBySnsSql(
                settings.operationType,
                settings.docID,
                settings.artId,
                settings.cell,
                tare,
                pack,
                box,
                snList,
            )
            Either.Right(QueryExecutor.getList(db.activeConnection(), request, CursorToSnMapper(settings.useSecondarySN)))
        }

    // Runs a database call and maps SQL and SQLite errors to failures
    private inline fun <T> catchSqlErrors(block: () -> Either<Failure, T>): Either<Failure, T> = try {
        // Catches are tried in order, so the specific SQLite exceptions must stay above the final
        // Exception branch; an SQLite error not listed, or an android.database.SQLException, falls
        // through to UnknownFailure.
        block()
    } catch (e: SQLException) {
        // This branch takes java.sql.SQLException, not the android.database one that the SQLite
        // exceptions below extend.
        e.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
    } catch (e: Exception) {
        e.printStackTrace()
        Either.Left(Failure.MainFailure.UnknownFailure(e))
    }
}
