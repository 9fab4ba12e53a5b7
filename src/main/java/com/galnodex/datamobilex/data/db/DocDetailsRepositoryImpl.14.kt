package com.galnodex.datamobilex.data.db

import android.database.DatabaseUtils
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.mappers.CursorToArtForDocDetailsMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToDocDetailsLimitsMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.DocLimits
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtsBarcodesForDocDetailsByArtIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectArtsBarcodesForDocDetailsByAttr1Sql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectCountOfNonEmptyBarcodeTaskRowsSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLimitsByBarcodeSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocLimitsByPdfSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSelectedArtsByKizFromBarcodesSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSelectedArtsByKizFromLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSelectedArtsByKizFromMarksSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSelectedArtsByKizFromTaskSql
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import java.sql.SQLException

/**
 * Reads document-detail limits and article rows from the local database for the given outgoing
 * document ids. Most lookups come in two forms: a plain form that lets exceptions escape, and an
 * Either form that turns them into a Failure.
 */
class DocDetailsRepositoryImpl : BaseLocalDbRepository(), DocDetailsRepository {

    override fun verifyQtyInDocSelectLogAsInsertTaskEither(
        artId: String,
        barcode: String,
        docOutIds: List<String>,
        cell: String,
        tare: String?,
        sn: String,
        sn2: String,
        unitId: String,
        checkBarcode: Boolean,
        checkCell: Boolean,
        checkTare: Boolean,
        checkSN: Boolean,
        useSecondarySnAndItNotEmpty: Boolean,
        isCheckUnitTask: Boolean
    ): Either<Failure, DocLimits> {
        // Each failure is printed and then wrapped as a Failure. The result is Left on any
        // Exception and Right only when the call returns normally.
        return try {
            Either.Right(
                verifyQtyInDocSelectLogAsInsertTask(
                    artId,
                    barcode,
                    docOutIds,
                    cell,
                    tare,
                    sn,
                    sn2,
                    unitId,
                    checkBarcode,
                    checkCell,
                    checkTare,
                    checkSN,
                    useSecondarySnAndItNotEmpty,
                    isCheckUnitTask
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
     * Declares DMException for Java callers, since Kotlin does not force callers to handle it.
     */
    @Throws(DMException::class)
    override fun verifyQtyInDocByPDF(
        artId: String,
        logPdf: String,
        taskPdf: String,
        docOutIds: List<String>,
        isSelectLogsWithKiNotFromTask: Boolean
    ): DocLimits {
        val sql = SelectDocLimitsByPdfSql(
            artId,
            logPdf,
            taskPdf,
            docOutIds,
            isSelectLogsWithKiNotFromTask
        )

        // When the query gives no row, the result is an empty DocLimits() rather than null, so
        // callers always get limits back.
        return QueryExecutor.getItem(
            db = getDb().activeConnection(),
            sql = sql,
            mapper = CursorToDocDetailsLimitsMapper()
        ) ?: DocLimits()
    }

    override fun verifyQtyInDocByPDFEither(
        artId: String,
        logPdf: String,
        taskPdf: String,
        docOutIds: List<String>,
        isSelectLogsWithKiNotFromTask: Boolean
    ): Either<Failure, DocLimits> {
        return try {
            Either.Right(verifyQtyInDocByPDF(artId, logPdf, taskPdf, docOutIds, isSelectLogsWithKiNotFromTask))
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

    @Throws(DMException::class)
    override fun verifyQtyInDocByBarcode(
        artId: String,
        barcode: String,
        docOutIds: List<String>

    ): DocLimits {
        val sql = SelectDocLimitsByBarcodeSql(artId, barcode, docOutIds)
        // As in verifyQtyInDocByPDF, no row gives DocLimits() instead of null.
        return QueryExecutor.getItem(
            db = getDb().activeConnection(),
            sql = sql,
            mapper = CursorToDocDetailsLimitsMapper()
        ) ?: DocLimits()
    }

    override fun verifyQtyInDocByBarcodeEither(
        artId: String,
        barcode: String,
        docOutIds: List<String>
    ): Either<Failure, DocLimits> {
        return try {
            Either.Right(verifyQtyInDocByBarcode(artId, barcode, docOutIds))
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

    override fun getCountOfNonEmptyBarcodeTaskRows(
        artId: String,
        docOutIds: List<String>
    ): Int {
        val sql = SelectCountOfNonEmptyBarcodeTaskRowsSql(
            artId,
            docOutIds
        )
        // The mapper result is converted with toInt(). A missing row counts as 0, so an empty
        // query result and a zero count look the same to callers.
        return QueryExecutor.getItem(getDb().activeConnection(), sql, CursorToIntMapper())?.toInt() ?: 0
    }

    override fun getCountOfNonEmptyBarcodeTaskRowsEither(
        artId: String,
        docOutIds: List<String>
    ): Either<Failure, Int> {
        return try {
            Either.Right(getCountOfNonEmptyBarcodeTaskRows(artId, docOutIds))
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

    override fun getDocDetailsByKizFromTask(
        docOutIDList: List<String>,
        barcodeArgs: BarcodeArgs
    ): Either<Failure, List<DocDetails>> {
        // Only android.database.SQLException and DMException become Left. Any other exception
        // leaves this method uncaught, unlike the Either wrappers above that also catch Exception.
        return try {
            // Values from the scanned code take priority. The full barcode comes from
            // kiz.fullBarcode, falling back to barcodeArgs.fullBarcode, and the article barcode
            // comes from kiz.gtin, falling back to barcodeArgs.barcode. If both values in a pair
            // are null, the !! throws NullPointerException, which none of the catches here handle.
            Either.Right(
                QueryExecutor.getList(
                    db = getDb().activeConnection(),
                    sql = SelectSelectedArtsByKizFromTaskSql(
                        docIdsQuery = docOutIDList.getDocIdQuery(),
                        fullBarcode = (barcodeArgs.kiz?.fullBarcode ?: barcodeArgs.fullBarcode)!!,
                        artBarcode = (barcodeArgs.kiz?.gtin ?: barcodeArgs.barcode)!!
                    ),
                    mapper = CursorToArtForDocDetailsMapper()
                )
            )
        } catch (e: android.database.SQLException) {
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        } catch (e: DMException) {
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        }
    }

    override fun getDocDetailsByKizFromMarks(
        docOutIDList: List<String>,
        kiz: String
    ): Either<Failure, List<DocDetails>> {
        // The kiz text is passed as given to the SQL object. Only the document id list is escaped
        // by getDocIdQuery.
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db = getDb().activeConnection(),
                    sql = SelectSelectedArtsByKizFromMarksSql(docOutIDList.getDocIdQuery(), kiz),
                    mapper = CursorToArtForDocDetailsMapper()
                )
            )
        } catch (e: android.database.SQLException) {
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        } catch (e: DMException) {
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        }
    }

    override fun getDocDetailsByKizFromBarcodes(
        docOutIDList: List<String>,
        barcodeArgs: BarcodeArgs,
        operationType: OperationType
    ): Either<Failure, List<DocDetails>> {
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db = getDb().activeConnection(),
                    sql = SelectSelectedArtsByKizFromBarcodesSql(
                        docOutIDList.getDocIdQuery(),
                        barcodeArgs,
                        operationType
                    ),
                    mapper = CursorToArtForDocDetailsMapper()
                )
            )
        } catch (e: android.database.SQLException) {
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        } catch (e: DMException) {
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        }
    }

    override fun getDocDetailsByKizFromLog(
        docOutIDList: List<String>,
        kiz: String
    ): Either<Failure, List<DocDetails>> {
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db = getDb().activeConnection(),
                    sql = SelectSelectedArtsByKizFromLogSql(docOutIDList.getDocIdQuery(), kiz),
                    mapper = CursorToArtForDocDetailsMapper()
                )
            )
        } catch (e: android.database.SQLException) {
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        } catch (e: DMException) {
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        }
    }

    /**
     * Builds a parenthesised list of SQL string literals for an IN clause. sqlEscapeString wraps
     * each id in single quotes and doubles any quote inside it. For example, ["a", "b'c"] becomes
     * ('a', 'b''c'), and an empty list becomes ().
     */
    private fun List<String>.getDocIdQuery(): String {
        return joinToString(", ", "(", ")") { DatabaseUtils.sqlEscapeString(it) }
    }

    override fun getArtsDocDetailsByArtId(
        docOutIdList: List<String>,
        artId: String,
        barcode: String?
    ): List<DocDetails> {
        val sql = SelectArtsBarcodesForDocDetailsByArtIdSql(
            docOutIds = docOutIdList,
            artId = artId,
            barcode = barcode
        )
        // No catch here. Database errors reach the caller, and getArtsDocDetailsByArtIdEither is
        // the form that maps them to Failure. A null barcode is passed through to the SQL object
        // unchanged.
        return QueryExecutor.getList(
            db = getDb().activeConnection(),
            sql = sql,
            mapper = CursorToArtForDocDetailsMapper()
        )
    }

    override fun getArtsDocDetailsByArtIdEither(
        docOutIdList: List<String>,
        artId: String,
        barcode: String?
    ): Either<Failure, List<DocDetails>> {
        return try {
            Either.Right(getArtsDocDetailsByArtId(docOutIdList, artId, barcode))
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

    @Throws(DMException::class)
    override fun getArtsDocDetailsByAttr1(
        docOutIdList: List<String>,
        attr1: String
    ): List<DocDetails> {
        // Has no Either counterpart in this class, so DMException and any SQLite exception go
        // straight to the caller.
        return QueryExecutor.getList(
            db = getDb().activeConnection(),
            sql = SelectArtsBarcodesForDocDetailsByAttr1Sql(docOutIdList, attr1),
            mapper = CursorToArtForDocDetailsMapper()
        )
    }

}
