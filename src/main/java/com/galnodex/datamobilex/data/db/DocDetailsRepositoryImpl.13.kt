package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToDocDetailsLimitsMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.DocLimits
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.GetKitQtyByPartsInDocSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.GetKitQtyInDocSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLimitsFromDocSelectLogAsInsertTask
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectPdfsFromSelectTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.VerifyQtyByKitInDocSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.VerifyQtyInDocSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.VerifyQtyInDocWithoutKmByTaskSql
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import java.sql.SQLException

// The Either-wrapped lookups print the error and map known SQL/SQLite exceptions to
// LocalDb failures; anything else becomes an UnknownFailure.
class DocDetailsRepositoryImpl : BaseLocalDbRepository(), DocDetailsRepository {
    /**
     * Every Exception from the throwing lookup ends up as a Left after its stack trace is printed.
     * A successful sum is passed through unchanged as Right.
     */
    override fun getSumQtyFromLogByDocIdArtIdBarcodeEither(
        typeTask: OperationType, docOutIDs: List<String>, artId: String, barcode: String, checkBarcode: Boolean
    ): Either<Failure, Float> =
        try {
            // The first catch is java.sql.SQLException, which the Android SQLite exceptions do not
            // extend (they derive from android.database.SQLException), so each of them reaches its
            // own branch below instead.
            Either.Right(getSumQtyFromLogByDocIdArtIdBarcode(typeTask, docOutIDs, artId, barcode, checkBarcode))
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
            // This branch must stay last. If it came earlier, it would take every exception and
            // the LocalDb mappings above would never be chosen. Errors that are not Exceptions
            // still propagate.
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }

    /**
     * Returns true only for a positive count. A null from getItem is read as zero, so an empty
     * result gives false rather than an error.
     */
    @Throws(DMException::class)
    override fun checkTaskContainsAnyKiz(docOutIds: List<String>, artId: String): Boolean =
        QueryExecutor.getItem(
            db.activeConnection(),
            SelectPdfsFromSelectTaskSql(
                docOutIds = docOutIds, artId = artId
            ), CursorToIntMapper()
        ).let { (it ?: 0) > 0 }

    /**
     * A DMException from the throwing variant lands in UnknownFailure, unless it derives from one
     * of the earlier catch types.
     */
    override fun checkTaskContainsAnyKizEither(
        docOutIds: List<String>, artId: String
    ): Either<Failure, Boolean> = try {
        Either.Right(checkTaskContainsAnyKiz(docOutIds, artId))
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

    override fun verifyQtyInDocEither(
        docTypeTask: OperationType, docOutIds: List<String>, artId: String, barcode: String,
        cell: String, tare: String?, sn: String, sn2: String, unitId: String, pack: String,
        checkBarcode: Boolean, checkSn: Boolean, checkCell: Boolean, checkTare: Boolean,
        useSecondarySn: Boolean, isCheckUnitTask: Boolean, needCheckPack: Boolean,
        needExcludeKitLogs: Boolean, attributes: List<DocFormAttributeEntity>?
    ): Either<Failure, DocLimits> = try {
        // When the query yields no row, a default DocLimits is returned as Right. An empty result
        // is a success carrying default limits, not a failure.
        Either.Right(
            QueryExecutor.getItem(
                db.activeConnection(),
                VerifyQtyInDocSql(
                    docTypeTask, docOutIds, artId, barcode, cell, tare, sn, sn2, unitId, pack, checkBarcode,
                    checkSn, checkCell, checkTare, useSecondarySn, isCheckUnitTask, needCheckPack,
                    needExcludeKitLogs, attributes
                ), CursorToDocDetailsLimitsMapper()
            ) ?: DocLimits()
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
     * Same mapper and empty-row default as verifyQtyInDocEither. The kit parent, qtyIfTaskNull,
     * marking flag and full kit barcode go straight into VerifyQtyByKitInDocSql, and the nullable
     * filters are passed through as given, nulls included.
     */
    override fun verifyQtyByKitInDoc(
        docTypeTask: OperationType, docOutIds: List<String>, artId: String, kitParentArtId: String,
        barcode: String?, cell: String?, tare: String?, sn: String?, sn2: String?, unitId: String?,
        pack: String?, checkBarcode: Boolean, checkSn: Boolean, checkCell: Boolean, checkTare: Boolean,
        useSecondarySn: Boolean, isCheckUnitTask: Boolean, needCheckPack: Boolean,
        attributes: List<DocFormAttributeEntity>?, qtyIfTaskNull: Int?, isMarkingKit: Boolean,
        kitBarcodeFull: String?
    ): Either<Failure, DocLimits> = try {
        Either.Right(
            QueryExecutor.getItem(
                db.activeConnection(),
                VerifyQtyByKitInDocSql(
                    docTypeTask, docOutIds, artId, kitParentArtId, barcode, cell, tare, sn, sn2, unitId, pack,
                    checkBarcode, checkSn, checkCell, checkTare, useSecondarySn, isCheckUnitTask, needCheckPack,
                    attributes, qtyIfTaskNull, isMarkingKit, kitBarcodeFull
                ), CursorToDocDetailsLimitsMapper()
            ) ?: DocLimits()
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
     * The only filters passed here are cell, tare and pack with their check flags. Barcode, serial
     * numbers and attributes take no part in this query.
     */
    override fun getKitQtyInDoc(
        docTypeTask: OperationType,
        docOutIds: List<String>,
        artId: String,
        cell: String?,
        tare: String?,
        pack: String?,
        checkCell: Boolean,
        checkTare: Boolean,
        needCheckPack: Boolean
    ): Either<Failure, DocLimits> = try {
        Either.Right(
            QueryExecutor.getItem(
                db.activeConnection(),
                GetKitQtyInDocSql(
                    docTypeTask, docOutIds, artId, cell, tare, pack, checkCell, checkTare, needCheckPack
                ), CursorToDocDetailsLimitsMapper()
            ) ?: DocLimits()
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

    override fun getMarkingKitQtyInDoc(
        docTypeTask: OperationType,
        docOutIds: List<String>,
        artId: String,
        barcodeFull: String?,
        cell: String?,
        tare: String?,
        pack: String?,
        checkCell: Boolean,
        checkTare: Boolean,
        needCheckPack: Boolean
    ): Either<Failure, DocLimits> = try {
        // The fourth argument is fixed at true, so this method always runs
        // GetKitQtyByPartsInDocSql with that flag set. barcodeFull is passed as given, null
        // included.
        Either.Right(
            QueryExecutor.getItem(
                db.activeConnection(),
                GetKitQtyByPartsInDocSql(
                    docTypeTask, docOutIds, artId, true, barcodeFull, cell, tare, pack, checkCell, checkTare,
                    needCheckPack
                ), CursorToDocDetailsLimitsMapper()
            ) ?: DocLimits()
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
     * Unlike verifyQtyInDocEither, this takes no attribute list and no kit-log exclusion flag, so
     * neither can affect the query. No row still yields default limits as Right.
     */
    override fun verifyQtyInDocWithoutKmByTaskEither(
        docTypeTask: OperationType, docOutIds: List<String>, artId: String, barcode: String,
        cell: String, tare: String?, sn: String, sn2: String, unitId: String, pack: String,
        checkBarcode: Boolean, checkSn: Boolean, checkCell: Boolean, checkTare: Boolean,
        useSecondarySn: Boolean, isCheckUnitTask: Boolean, needCheckPack: Boolean
    ): Either<Failure, DocLimits> = try {
        Either.Right(
            QueryExecutor.getItem(
                db.activeConnection(),
                VerifyQtyInDocWithoutKmByTaskSql(
                    docTypeTask, docOutIds, artId, barcode, cell, tare, sn, sn2, unitId, pack, checkBarcode,
                    checkSn, checkCell, checkTare, useSecondarySn, isCheckUnitTask, needCheckPack
                ), CursorToDocDetailsLimitsMapper()
            ) ?: DocLimits()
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

    @Throws(DMException::class)
    override fun verifyQtyInDocSelectLogAsInsertTask(
        artId: String, barcode: String, docOutIds: List<String>, cell: String, tare: String?,
        sn: String, sn2: String, unitId: String, checkBarcode: Boolean, checkCell: Boolean,
        checkTare: Boolean, checkSN: Boolean, useSecondarySnAndItNotEmpty: Boolean,
        isCheckUnitTask: Boolean
    ): DocLimits = QueryExecutor.getItem(
        db.activeConnection(),
        SelectLimitsFromDocSelectLogAsInsertTask(
            artId, barcode, docOutIds, cell, tare, sn, sn2, unitId, checkBarcode, checkCell, checkTare,
            checkSN, useSecondarySnAndItNotEmpty, isCheckUnitTask
        ), CursorToDocDetailsLimitsMapper()
    ) ?: DocLimits()

}
