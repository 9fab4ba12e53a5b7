/*
 * Stores and looks up EGAIS article rows in the local SQLite database, offering most operations
 * both as a plain method that throws and as an Either variant that wraps the plain one in
 * dbEither. Plain methods work on db.activeConnection(): they either run a query object through
 * QueryExecutor with a cursor mapper or call insert, update or delete with ContentValues. dbEither
 * turns each SQLite exception type into a matching Failure, so Either callers never see a thrown
 * Exception. Looking up an article for a scanned PDF barcode tries the document's task first, then
 * the marks table when findLocal is set, and otherwise builds an empty placeholder.
 */
package com.galnodex.datamobilex.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException

import com.galnodex.datamobilex.common.enums.ComparedType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlTimestamp
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.mappers.CursorToEgaisArtEntityMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToQtyMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToStringMapper
import com.galnodex.datamobilex.data.db.mappers.EgaisArtToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.egaisArtsRepository.SelectEgaisArtByIdSql
import com.galnodex.datamobilex.data.db.sql.egaisArtsRepository.SelectEgaisArtCountByIdSql
import com.galnodex.datamobilex.data.db.sql.egaisArtsRepository.SelectEgaisArtFromEgaisMarksSql
import com.galnodex.datamobilex.data.db.sql.egaisArtsRepository.SelectEgaisArtFromTaskSql
import com.galnodex.datamobilex.data.db.sql.egaisArtsRepository.SelectQtyInTaskSql
import com.galnodex.datamobilex.data.db.sql.egaisArtsRepository.SelectQtyPDFBarcodeInDocForGroupDocSql
import com.galnodex.datamobilex.data.db.sql.egaisArtsRepository.SelectQtyPDFBarcodeInDocSql
import com.galnodex.datamobilex.data.db.sql.egaisArtsRepository.SelectTotalCountFromEgaisArtsSql
import com.galnodex.datamobilex.data.db.sql.egaisArtsRepository.SelectUniqueArtEgaisNamesInDocSql
import com.galnodex.datamobilex.data.db.sql.select.SelectEgaisArtInMarkSql

import android.database.SQLException
import java.util.Date

class EgaisArtsRepositoryImpl(databaseSource: DatabaseSource) :
    BaseLocalDbRepository(databaseSource), EgaisArtsRepository {

    // Выполняет действие с БД и переводит исключения в соответствующий Failure.
    private inline fun <R> dbEither(block: () -> R): Either<Failure, R> {
        // The specific SQLite exceptions are subclasses of android.database.SQLException, so they
        // must be caught before it; if SQLException came first, every database error would become
        // SqlError.
        return try {
            Either.Right(block())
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
        } catch (e: SQLException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Delegates to the base repository, passing this table's name.
     */
    override fun removeAll(): Int {
        return removeAll(DbEgaisArtConst.TABLE)
    }

    override fun removeAllEither(): Either<Failure, Int> {
        return dbEither { removeAll() }
    }

    /**
     * Mutates the caller's object by stamping createdAt. CREATED_AT is put after mapping, so it
     * overrides whatever the mapper wrote for that column. insertOrThrow throws on failure instead
     * of returning -1, and the result is the new row id.
     */
    override fun insert(egaisArt: EgaisArt): Long {
        val now = timestampInSeconds()
        egaisArt.createdAt = now
        val values = EgaisArtToContentValuesMapper().map(egaisArt)
        values.put(DbEgaisArtConst.CREATED_AT, now)
        return db.activeConnection().insertOrThrow(DbEgaisArtConst.TABLE, null, values)
    }

    override fun insertEither(egaisArt: EgaisArt): Either<Failure, Long> {
        return dbEither { insert(egaisArt) }
    }

    /**
     * The base class runs insertEither on each element; how it stops or aggregates results is up
     * to that base method.
     */
    override fun insertList(list: List<EgaisArt>): Either<Failure, Boolean> {
        return this.insertList(list, this::insertEither)
    }

    /**
     * Mutates updatedAt on the passed object. The art_id filter is built into the SQL string with
     * toSql(), and no selection arguments are passed. The return value is the number of affected
     * rows, so it is 0 when no row has this id.
     */
    override fun update(egaisArt: EgaisArt): Int {
        val now = timestampInSeconds()
        egaisArt.updatedAt = now
        val values = EgaisArtToContentValuesMapper().map(egaisArt)
        values.put(DbEgaisArtConst.UPDATED_AT, now)

        val whereClause = "art_id = ${egaisArt.id.toSql()}"

        return db.activeConnection().update(
            DbEgaisArtConst.TABLE,
            values,
            whereClause,
            null
        )
    }

    override fun updateEither(egaisArt: EgaisArt): Either<Failure, Int> {
        return dbEither { update(egaisArt) }
    }

    /**
     * Runs two separate statements, a count and then a write; the write's result is discarded and
     * exceptions propagate to the caller.
     */
    override fun insertOrUpdate(egaisArt: EgaisArt) {
        if (getEgaisArtCountById(egaisArt.id) > 0) update(egaisArt)
        else insert(egaisArt)
    }

    /**
     * A Left from the count stops the chain before any write happens. For example, if the count is
     * 1 and the update touches 0 rows, the result is Right(false).
     */
    override fun insertOrUpdateEither(egaisArt: EgaisArt): Either<Failure, Boolean> {
        val countEither = getEgaisArtCountByIdEither(egaisArt.id)
        return when (countEither) {
            is Either.Left -> Either.Left(countEither.a)
            is Either.Right -> {
                if (countEither.b > 0) { // Если запись существует - выполняем обновление.
                    when (val updateEither = updateEither(egaisArt)) {
                        is Either.Left -> Either.Left(updateEither.a)
                        is Either.Right -> Either.Right(updateEither.b > 0) // true если обновлено, false - не обновлено.
                    }
                } else { // Если записи нет - выполняем вставку.
                    when (val insertEither = insertEither(egaisArt)) {
                        is Either.Left -> Either.Left(insertEither.a)
                        is Either.Right -> Either.Right(insertEither.b != -1L) // true если вставлено, false - не вставлено.
                    }
                }
            }
        }
    }

    /**
     * A null result from QueryExecutor is reported as 0.
     */
    override fun getEgaisArtCountById(egaisArtId: String): Int {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectEgaisArtCountByIdSql(egaisArtId),
            CursorToIntMapper()
        ) ?: 0
    }

    override fun getEgaisArtCountByIdEither(egaisArtId: String): Either<Failure, Int> {
        return dbEither { getEgaisArtCountById(egaisArtId) }
    }

    override fun getById(egaisArtId: String): EgaisArt? {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectEgaisArtByIdSql(egaisArtId),
            CursorToEgaisArtEntityMapper()
        )
    }

    /**
     * Turns the nullable single row into a list: empty when there is no match, one element when
     * there is.
     */
    override fun getByIdEither(egaisArtId: String): Either<Failure, List<EgaisArt>> {
        return dbEither { getById(egaisArtId)?.let { listOf(it) } ?: emptyList() }
    }

    /**
     * Returns the number of deleted rows, which is 0 when the id is absent.
     */
    override fun remove(egaisArtId: String): Int {
        val whereClause = "art_id = ${egaisArtId.toSql()}"
        return db.activeConnection().delete(DbEgaisArtConst.TABLE, whereClause, null)
    }

    override fun removeEither(egaisArtId: String): Either<Failure, Int> {
        return dbEither { remove(egaisArtId) }
    }

    override fun getTotalCount(): Int {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectTotalCountFromEgaisArtsSql(),
            CursorToIntMapper()
        ) ?: 0
    }

    override fun getTotalCountEither(): Either<Failure, Int> {
        return dbEither { getTotalCount() }
    }

    /**
     * Writes only is_compared and UPDATED_AT, leaving every other column untouched. The timestamp
     * comes from Date().toSqlTimestamp(), whereas insert and update use timestampInSeconds().
     */
    override fun updateIsCompared(egaisArtId: String, compared: ComparedType): Int {
        val values = ContentValues()
        values.put("is_compared", compared.value)
        values.put(DbEgaisArtConst.UPDATED_AT, Date().toSqlTimestamp())

        val whereClause = "art_id = ${egaisArtId.toSql()}"

        return db.activeConnection().update(
            DbEgaisArtConst.TABLE,
            values,
            whereClause,
            null
        )
    }

    override fun updateIsComparedEither(egaisArtId: String, compared: ComparedType): Either<Failure, Int> {
        return dbEither { updateIsCompared(egaisArtId, compared) }
    }

    /**
     * Builds an in-memory placeholder without touching the database, with every correctness flag
     * set to false. Unlike makeEmptyNewEgaisArt, it does not set alcocode.
     */
    override fun getUnknownEgaisArt(pdfBarcode: String): EgaisArt {
        return EgaisArt().apply {
            barcodeFull = pdfBarcode
            isFindInBase = false
            nameIsCorrect = false
            manufacturerIsCorrect = false
            alcocodeIsCorrect = false
            capacityIsCorrect = false
            percentAlcoIsCorrect = false
            typeAlcoIsCorrect = false
            isFindInTask = false
        }
    }

    override fun getUnknownEgaisArtEither(pdfBarcode: String): Either<Failure, EgaisArt> {
        return dbEither { getUnknownEgaisArt(pdfBarcode) }
    }

    /**
     * Looks the barcode up through SelectEgaisArtInMarkSql and returns null when nothing maps.
     */
    override fun getBaseEgaisArt(pdfBarcode: String): EgaisArt? {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectEgaisArtInMarkSql(pdfBarcode),
            CursorToEgaisArtEntityMapper()
        )
    }

    override fun getBaseEgaisArtEither(pdfBarcode: String): Either<Failure, List<EgaisArt>> {
        return dbEither { getBaseEgaisArt(pdfBarcode)?.let { listOf(it) } ?: emptyList() }
    }

    /**
     * Uses the group-document variant of the query; a null quantity becomes Right(0).
     */
    override fun getQtyPDFBarcodeInDocForGroupDoc(docOutID: String, pdf: String): Either<Failure, Int> {
        return dbEither {
            QueryExecutor.getItem(
                db.activeConnection(),
                SelectQtyPDFBarcodeInDocForGroupDocSql(docOutID, pdf),
                CursorToQtyMapper()
            ) ?: 0
        }
    }

    /**
     * Counts the PDF barcode in a single document; a null quantity becomes Right(0).
     */
    override fun getQtyPDFBarcodeInDoc(docOutID: String, pdf: String): Either<Failure, Int> {
        return dbEither {
            QueryExecutor.getItem(
                db.activeConnection(),
                SelectQtyPDFBarcodeInDocSql(docOutID, pdf),
                CursorToQtyMapper()
            ) ?: 0
        }
    }

    /**
     * Resolution order: task rows for this document, then the marks table only when findLocal is
     * true, then an empty article. For example, with findLocal false and no task hit, the result
     * is makeEmptyNewEgaisArt(pdfBarcode, alcoCode).
     */
    @Throws(DMException::class)
    private fun getEgaisArtFromTaskOrMarksOrEmptyNew(
        docOutID: String,
        pdfBarcode: String,
        alcoCode: String,
        findLocal: Boolean
    ): EgaisArt {
        // Пытаемся найти в документе.
        var egaisArt = QueryExecutor.getItem(
            db.activeConnection(),
            SelectEgaisArtFromTaskSql(docOutID, pdfBarcode),
            CursorToEgaisArtEntityMapper()
        )
        // Если нашли возвращаем найденную.
        if (egaisArt != null) return egaisArt.apply {
            // A task hit implies the article is also known in the base, and the scanned barcode
            // replaces the mapped barcodeFull.
            isFindInTask = true
            isFindInBase = true
            barcodeFull = pdfBarcode
        }
        // Если не нашли и поиск в локальной базе - ищем в локальной базе.
        if (findLocal) egaisArt = QueryExecutor.getItem(
            db.activeConnection(),
            SelectEgaisArtFromEgaisMarksSql(pdfBarcode),
            CursorToEgaisArtEntityMapper()
        )
        // Если нашли возвращаем найденную.
        if (egaisArt != null) return egaisArt.apply {
            // A marks hit counts as in the task only if the document holds a positive quantity for
            // the found id. For example, a quantity of 0 gives false. barcodeFull keeps the value
            // produced by the mapper.
            isFindInTask = getQtyInTaskOld(docOutID, this.id) > 0
            isFindInBase = true
        }
        // Возвращаем пустую алкопродукцию.
        return makeEmptyNewEgaisArt(pdfBarcode, alcoCode)
    }

    /**
     * Adds an outer try around findEgaisArtEither that maps any Exception escaping it to
     * LocalDbFailure.
     */
    override fun findEgaisArt(
        docOutID: String,
        pdfBarcode: String,
        alcoCode: String,
        findLocal: Boolean
    ): Either<Failure, EgaisArt> {
        return try {
            findEgaisArtEither(docOutID, pdfBarcode, alcoCode, findLocal)
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDbFailure(e))
        }
    }

    override fun findEgaisArtEither(
        docOutID: String,
        pdfBarcode: String,
        alcoCode: String,
        findLocal: Boolean
    ): Either<Failure, EgaisArt> {
        // All three lookup steps run inside one dbEither, so a failure in any query yields a
        // single Left.
        return dbEither {
            getEgaisArtFromTaskOrMarksOrEmptyNew(docOutID, pdfBarcode, alcoCode, findLocal)
        }
    }

    /**
     * Builds the fallback article for an unresolved barcode, keeping the caller's barcode and
     * alcocode with all flags false.
     */
    fun makeEmptyNewEgaisArt(pdfBarcode: String, alcoCode: String): EgaisArt {
        return EgaisArt().apply {
            barcodeFull = pdfBarcode
            this.alcocode = alcoCode
            isFindInBase = false
            nameIsCorrect = false
            manufacturerIsCorrect = false
            alcocodeIsCorrect = false
            capacityIsCorrect = false
            percentAlcoIsCorrect = false
            typeAlcoIsCorrect = false
            isFindInTask = false
        }
    }

    /**
     * A null quantity is reported as 0; the barcode lookup uses this value to set isFindInTask.
     */
    override fun getQtyInTaskOld(docOutID: String, artId: String): Int {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectQtyInTaskSql(docOutID, artId),
            CursorToQtyMapper()
        ) ?: 0
    }

    override fun getQtyInTask(docOutID: String, artId: String): Either<Failure, Int> {
        return dbEither { getQtyInTaskOld(docOutID, artId) }
    }

    /**
     * Runs a list query that maps each row to a String; QueryExecutor.getList decides what is
     * returned when there are no rows.
     */
    override fun getUniqueArtEgaisNamesInDoc(docId: String): Either<Failure, List<String>> {
        return dbEither {
            QueryExecutor.getList(
                db.activeConnection(),
                SelectUniqueArtEgaisNamesInDocSql(docId),
                CursorToStringMapper()
            )
        }
    }
}
