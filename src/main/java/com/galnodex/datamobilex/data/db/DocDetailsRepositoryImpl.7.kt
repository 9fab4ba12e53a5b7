package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.AssignmentDoc
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.mappers.CursorToAssignmentDocMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToChildDocDataMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToFloatMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToStringMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectAllSNsFromDocTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectAssignmentDocsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocPlaceQtySql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectQtySumInLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumQtyFromLogByDocIdArtIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumQtyLogInKitSql
import com.galnodex.datamobilex.data.db.sql.select.SelectChildDocsByParamsSql
import com.galnodex.datamobilex.domain.entities.ChildDocData
import java.sql.SQLException

// Repository methods that read counts, sums and lists from the local database and
// wrap each result, or the failure raised, in an Either.
class DocDetailsRepositoryImpl : BaseLocalDbRepository(), DocDetailsRepository {

    /**
     * Every Either method here maps failures the same way. Specific SQLite exceptions become the
     * matching LocalDb failure and any other Exception becomes UnknownFailure. Each one is printed
     * before it is wrapped. Throwables that are not Exceptions, such as OutOfMemoryError, still
     * propagate to the caller.
     */
    override fun getCountOfLogRowsEither(
        docId: String,
        typeTask: OperationType
    ): Either<Failure, Int> = try {
        // getCountOfLogRows is inherited, and whatever it throws is caught by the branches below.
        Either.Right(getCountOfLogRows(docId, typeTask))
    } catch (e: SQLException) {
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

    /**
     * A null item from the query, for example when no row matches, is reported as Right(0) rather
     * than as a failure.
     */
    override fun getDocPlaсeQty(
        docId: String,
        typeTask: OperationType
    ): Either<Failure, Int> = try {
        Either.Right(
            QueryExecutor.getItem(
                getDb().activeConnection(),
                SelectDocPlaceQtySql(docId, typeTask),
                CursorToIntMapper()
            ) ?: 0
        )
    } catch (e: SQLException) {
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

    /**
     * This is the throwing variant, so exceptions reach the caller unwrapped. A null result
     * becomes 0f, which means a missing sum and a sum of zero look the same to the caller.
     */
    @Throws(DMException::class)
    override fun getQtySumInLog(
        docId: String,
        typeTask: OperationType
    ): Float {
        // The mapper is built with the column name "SumQtyLog", and every float sum in this class
        // uses that same name.
        return QueryExecutor.getItem(
            getDb().activeConnection(),
            SelectQtySumInLogSql(typeTask, docId),
            CursorToFloatMapper("SumQtyLog")
        ) ?: 0f
    }

    /**
     * This is the Either form of getQtySumInLog. It keeps the same 0f default and turns any thrown
     * exception into a Left.
     */
    override fun getQtySumInLogEither(
        docId: String,
        typeTask: OperationType
    ): Either<Failure, Float> = try {
        Either.Right(getQtySumInLog(docId, typeTask))
    } catch (e: SQLException) {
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

    /**
     * The operation type is always SELECT here, and isGroupDoc only picks which inherited count
     * runs. Exceptions propagate; getCountOfPdfInSelectLogEither wraps them.
     */
    @Throws(DMException::class)
    override fun getCountOfPdfInSelectLog(
        docOutID: String,
        pdf: String,
        isGroupDoc: Boolean
    ): Int {
        return if (isGroupDoc)
            getCountOfPdfInLogForGroupDocs(docOutID, pdf, OperationType.SELECT)
        else
            getCountOfPdfInLog(docOutID, pdf, OperationType.SELECT)
    }

    /**
     * needExcludeKitLogs is passed straight to the query. A null sum becomes 0f, so a caller
     * cannot tell "no rows" from "sum of zero".
     */
    override fun getSumQtyFromLogByDocIdArtId(
        docId: String,
        artId: String,
        operationType: OperationType,
        needExcludeKitLogs: Boolean,
    ): Either<Failure, Float> = try {
        Either.Right(
            QueryExecutor.getItem(
                getDb().activeConnection(),
                SelectSumQtyFromLogByDocIdArtIdSql(operationType, docId, artId, needExcludeKitLogs),
                CursorToFloatMapper("SumQtyLog")
            ) ?: 0f
        )
    } catch (e: SQLException) {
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

    /**
     * This shares SelectSumQtyLogInKitSql with getSumQtyLogInMarkingKit. Here the flag is false
     * and no barcode is given. A null artId goes to the query unchanged.
     */
    override fun getSumQtyLogInKit(
        docId: String,
        kitArtId: String,
        artId: String?,
        operationType: OperationType
    ): Either<Failure, Float> = try {
        Either.Right(
            QueryExecutor.getItem(
                getDb().activeConnection(),
                SelectSumQtyLogInKitSql(operationType, docId, kitArtId, artId, false, null),
                CursorToFloatMapper("SumQtyLog")
            ) ?: 0f
        )
    } catch (e: SQLException) {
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

    /**
     * This uses the same query as getSumQtyLogInKit, but with the flag set to true and barcodeFull
     * passed through, which may be null. A null result becomes 0f.
     */
    override fun getSumQtyLogInMarkingKit(
        docId: String,
        kitArtId: String,
        artId: String?,
        operationType: OperationType,
        barcodeFull: String?
    ): Either<Failure, Float> = try {
        Either.Right(
            QueryExecutor.getItem(
                getDb().activeConnection(),
                SelectSumQtyLogInKitSql(operationType, docId, kitArtId, artId, true, barcodeFull),
                CursorToFloatMapper("SumQtyLog")
            ) ?: 0f
        )
    } catch (e: SQLException) {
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

    /**
     * This wraps getCountOfPdfInSelectLog, so the operation type is SELECT for both group and
     * single documents.
     */
    override fun getCountOfPdfInSelectLogEither(
        docOutID: String,
        pdf: String,
        isGroupDoc: Boolean
    ): Either<Failure, Int> = try {
        Either.Right(getCountOfPdfInSelectLog(docOutID, pdf, isGroupDoc))
    } catch (e: SQLException) {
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

    /**
     * The list is whatever getList builds from the rows with CursorToAssignmentDocMapper. No
     * default is substituted here, unlike the single-value queries.
     */
    override fun getAssignmentDocs(
        selectedArtId: String,
        templateId: String,
        rootDocId: String
    ): Either<Failure, List<AssignmentDoc>> = try {
        Either.Right(
            QueryExecutor.getList(
                getDb().activeConnection(),
                SelectAssignmentDocsSql(selectedArtId, templateId, rootDocId),
                CursorToAssignmentDocMapper()
            )
        )
    } catch (e: SQLException) {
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

    /**
     * Each row is mapped to one String by CursorToStringMapper, and duplicates are not removed
     * here.
     */
    override fun getSNsFromDocTask(
        docOutID: String
    ): Either<Failure, List<String>> = try {
        Either.Right(
            QueryExecutor.getList(
                getDb().activeConnection(),
                SelectAllSNsFromDocTaskSql(docOutID),
                CursorToStringMapper()
            )
        )
    } catch (e: SQLException) {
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

    /**
     * The declared type allows a null list, but Right holds exactly what getList returns. cell and
     * searchFilter may be null and are handed to the query unchanged.
     */
    override fun getChildDocsByParams(
        typeTask: OperationType,
        artId: String,
        parentDocOutId: String,
        isFinished: Boolean,
        cell: String?,
        needOtherDocs: Boolean,
        searchFilter: String?
    ): Either<Failure, List<ChildDocData>?> = try {
        Either.Right(
            QueryExecutor.getList(
                getDb().activeConnection(),
                SelectChildDocsByParamsSql(
                    typeTask,
                    artId,
                    parentDocOutId,
                    isFinished,
                    cell,
                    needOtherDocs,
                    searchFilter
                ),
                CursorToChildDocDataMapper()
            )
        )
    } catch (e: SQLException) {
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
