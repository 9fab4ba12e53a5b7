package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.mappers.CursorToArtForDocDetailsMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToQtyMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToStringMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToDocDetailsEgaisArtMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtIdsFromTaskByBarcodeSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtsForDocDetailsByAttr1FromSelectLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtsForDocDetailsByBarcodeFromLocalTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtsForDocDetailsByBarcodeFromSelectLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtsForDocDetailsByBarcodeFromTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectEgaisArtsForDocDetailsByBarcodeFromTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectIsBoxOrPackInTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectPalletOrBoxArtsFromEgaisMarksSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectPalletOrBoxArtsFromMarksSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectPalletOrBoxArtsFromTaskSql
import java.sql.SQLException

/**
 * Local-database reads behind DocDetailsRepository. Each query gets db.activeConnection() at call
 * time and holds no connection between calls. Most lookups come in pairs: a throwing form that
 * returns the list directly, and an Either form that runs the same lookup and turns exceptions
 * into a Failure value.
 */
class DocDetailsRepositoryImpl : BaseLocalDbRepository(), DocDetailsRepository {

    /**
     * Throwing form. Callers that need a Failure value instead of an exception use
     * getArtsDocDetailsByAttr1Either.
     */
    @Throws(DMException::class)
    override fun getArtsDocDetailsByAttr1(docOutIdList: List<String>, attr1: String): List<DocDetails> {
        return QueryExecutor.getList(
            connection = db.activeConnection(),
            query = SelectArtsForDocDetailsByAttr1FromSelectLogSql(
                docOutIdList = docOutIdList,
                attr1 = attr1
            ),
            mapper = CursorToArtForDocDetailsMapper()
        )
    }

    override fun getArtsDocDetailsByAttr1Either(docOutIdList: List<String>, attr1: String): Either<Failure, List<DocDetails>> {
        // This catch order works because SQLException here is java.sql.SQLException. The SQLite
        // exceptions below derive from android.database.SQLException, so the first branch never
        // takes them. If the import were switched to the Android class, the first branch would
        // take every SQLite error and report it as SqlError, and the specific branches below could
        // never run.
        return try {
            Either.Right(getArtsDocDetailsByAttr1(docOutIdList, attr1))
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
            // Last branch: any other Exception, including one raised by the query layer or a
            // mapper, becomes UnknownFailure, so this method returns a Left instead of throwing.
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    @Throws(DMException::class)
    override fun getArtsDocDetailsByBarcodeFromTask(
        docOutIdList: List<String>,
        barcode: String,
        typeTask: OperationType,
        isLocal: Boolean?
    ): List<DocDetails> {
        // Only an explicit true selects the local-task query. Both false and null fall through to
        // the regular task query.
        val isLocalBySpinner = isLocal == true
        val query = if (isLocalBySpinner) {
            SelectArtsForDocDetailsByBarcodeFromLocalTaskSql(
                docOutIdList = docOutIdList,
                typeTask = typeTask,
                barcode = barcode
            )
        } else {
            SelectArtsForDocDetailsByBarcodeFromTaskSql(
                docOutIdList = docOutIdList,
                typeTask = typeTask,
                barcode = barcode
            )
        }
        // Both query variants take the same arguments and share the same mapper, so the DocDetails
        // rows have the same shape whichever source was chosen.
        return QueryExecutor.getList(
            connection = db.activeConnection(),
            query = query,
            mapper = CursorToArtForDocDetailsMapper()
        )
    }

    /**
     * isLocal is non-null here, so the caller always chooses the source explicitly. Errors map to
     * Failure the same way as in getArtsDocDetailsByAttr1Either.
     */
    override fun getArtsDocDetailsByBarcodeFromTaskEither(
        docOutIdList: List<String>,
        barcode: String,
        typeTask: OperationType,
        isLocal: Boolean
    ): Either<Failure, List<DocDetails>> {
        return try {
            Either.Right(getArtsDocDetailsByBarcodeFromTask(docOutIdList, barcode, typeTask, isLocal))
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

    /**
     * Returns only art ids, one string per row via CursorToStringMapper. There is no throwing
     * counterpart, so the query is built inside the try and every error comes back as a Left.
     */
    override fun getArtIdsFromTaskByBarcode(
        docOutIdList: List<String>,
        barcode: String,
        typeTask: OperationType
    ): Either<Failure, List<String>> {
        return try {
            Either.Right(
                QueryExecutor.getList(
                    connection = db.activeConnection(),
                    query = SelectArtIdsFromTaskByBarcodeSql(
                        docOutIdList = docOutIdList,
                        barcode = barcode,
                        typeTask = typeTask
                    ),
                    mapper = CursorToStringMapper()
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

    /**
     * Same task lookup by barcode, narrowed to rows that also match egaisArtId.
     */
    @Throws(DMException::class)
    override fun getArtsDocDetailsByBarcodeAndEgaisArtIdFromTask(
        docOutIdList: List<String>,
        barcode: String,
        egaisArtId: String,
        typeTask: OperationType
    ): List<DocDetails> {
        return QueryExecutor.getList(
            connection = db.activeConnection(),
            query = SelectEgaisArtsForDocDetailsByBarcodeFromTaskSql(
                docOutIdList = docOutIdList,
                typeTask = typeTask,
                barcode = barcode,
                egaisArtId = egaisArtId
            ),
            mapper = CursorToArtForDocDetailsMapper()
        )
    }

    override fun getArtsDocDetailsByBarcodeAndEgaisArtIdFromTaskEither(
        docOutIdList: List<String>,
        barcode: String,
        egaisArtId: String,
        typeTask: OperationType
    ): Either<Failure, List<DocDetails>> {
        return try {
            Either.Right(getArtsDocDetailsByBarcodeAndEgaisArtIdFromTask(docOutIdList, barcode, egaisArtId, typeTask))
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

    /**
     * Looks up the barcode in the select log rather than in the task.
     */
    @Throws(DMException::class)
    override fun getArtsDocDetailsByBarcodeFromLog(
        docOutIdList: List<String>,
        barcode: String,
    ): List<DocDetails> {
        return QueryExecutor.getList(
            connection = db.activeConnection(),
            query = SelectArtsForDocDetailsByBarcodeFromSelectLogSql(
                docOutIdList = docOutIdList,
                barcode = barcode
            ),
            mapper = CursorToArtForDocDetailsMapper()
        )
    }

    override fun getArtsDocDetailsByBarcodeFromLogEither(
        docOutIdList: List<String>,
        barcode: String,
    ): Either<Failure, List<DocDetails>> {
        return try {
            Either.Right(getArtsDocDetailsByBarcodeFromLog(docOutIdList, barcode))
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

    /**
     * Takes a single document id, passed on as docOutId, unlike the list-based lookups above. Rows
     * are read with CursorToDocDetailsEgaisArtMapper.
     */
    override fun getPalletOrBoxArtsFromTask(docId: String, barcode: String): List<DocDetails> {
        return QueryExecutor.getList(
            connection = db.activeConnection(),
            query = SelectPalletOrBoxArtsFromTaskSql(
                docOutId = docId,
                barcode = barcode
            ),
            mapper = CursorToDocDetailsEgaisArtMapper()
        )
    }

    override fun getPalletOrBoxArtsFromTaskEither(
        docId: String,
        barcode: String
    ): Either<Failure, List<DocDetails>> {
        return try {
            Either.Right(getPalletOrBoxArtsFromTask(docId, barcode))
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

    /**
     * Reports whether the box or pack appears in the document's task for the given operation type.
     * isCanBeEmpty is passed to the query unchanged.
     */
    override fun hasBoxOrPackInTask(
        docId: String,
        operationType: OperationType,
        boxOrPack: String,
        isCanBeEmpty: Boolean
    ): Either<Failure, Boolean> {
        return try {
            // A null from getItem counts as zero, so a query that yields no row gives
            // Right(false), not an error.
            val qty = QueryExecutor.getItem(
                connection = db.activeConnection(),
                query = SelectIsBoxOrPackInTaskSql(
                    docOutId = docId,
                    operationType = operationType,
                    boxOrPack = boxOrPack,
                    isCanBeEmpty = isCanBeEmpty
                ),
                mapper = CursorToQtyMapper()
            ) ?: 0
            // Any positive count means present. For example, qty 3 gives true, while 0 or a
            // negative value gives false.
            Either.Right(qty > 0)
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

    /**
     * Same lookup shape and mapper as getPalletOrBoxArtsFromTask, but reads the marks data.
     */
    @Throws(DMException::class)
    override fun getPalletOrBoxArtsFromMarks(docId: String, barcode: String): List<DocDetails> {
        return QueryExecutor.getList(
            connection = db.activeConnection(),
            query = SelectPalletOrBoxArtsFromMarksSql(
                docOutId = docId,
                barcode = barcode
            ),
            mapper = CursorToDocDetailsEgaisArtMapper()
        )
    }

    override fun getPalletOrBoxArtsFromMarksEither(
        docId: String,
        barcode: String
    ): Either<Failure, List<DocDetails>> {
        return try {
            Either.Right(getPalletOrBoxArtsFromMarks(docId, barcode))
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

    /**
     * Same lookup shape against the Egais marks data. Exceptions from the query propagate to the
     * caller.
     */
    @Throws(DMException::class)
    override fun getPalletOrBoxArtsFromEgaisMarks(docId: String, barcode: String): List<DocDetails> {
        return QueryExecutor.getList(
            connection = db.activeConnection(),
            query = SelectPalletOrBoxArtsFromEgaisMarksSql(
                docOutId = docId,
                barcode = barcode
            ),
            mapper = CursorToDocDetailsEgaisArtMapper()
        )
    }

}
