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
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.data.db.mappers.CursorToDoubleMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToFloatMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.docDetails.CursorToTaskEntityMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectDocTaskByDocIdArtIdSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectLostTaskByTareSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumTaskQtyByArtIdFromLogSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumTaskQtyByArtIdFromTaskSql
import com.galnodex.datamobilex.data.db.sql.docDetailsRepository.SelectSumTaskQtyInKitByArtIdFromTaskSql
import com.galnodex.datamobilex.data.db.sql.select.SelectLogCountByCellWithoutDocSql
import com.galnodex.datamobilex.data.db.sql.select.SelectLostTaskByCellSql
import com.galnodex.datamobilex.data.db.sql.select.SelectNullArtIdCountByDocIdFromTaskSql
import com.galnodex.datamobilex.data.db.sql.select.SelectTaksByArtIdInDocSql
import com.galnodex.datamobilex.data.db.sql.tare.SelectLogCountByTareWithoutDocSql
import com.galnodex.datamobilex.domain.entities.TaskEntity
import java.sql.SQLException

/**
 * Класс реализующий интерфейс [DocDetailsRepository], и работающий с SqlLite.
 */
class DocDetailsRepositoryImpl() : BaseLocalDbRepository(), DocDetailsRepository {

    override fun saveTareAsFinishEither(
        docOutId: String,
        cell: String,
        tare: String,
        docTypeTask: OperationType
    ): Either<Failure, Int> {
        // Java's java.sql.SQLException is caught first but lies outside Android's SQLite exception
        // hierarchy, so the SQLite-specific branches below are still reachable. The Exception
        // branch must stay last or it would absorb all of them.
        return try {
            // Every failure from saveTareAsFinish becomes a Left after its stack trace is printed,
            // so callers only ever see an Either here.
            Either.Right(saveTareAsFinish(docOutId, cell, tare, docTypeTask))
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

    override fun getTasksByDocIdArtId(
        docOutId: String,
        artId: String,
        docTypeTask: OperationType
    ): Either<Failure, List<TaskEntity>> {
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    SelectDocTaskByDocIdArtIdSql(docOutId, artId, docTypeTask),
                    CursorToTaskEntityMapper()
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

    @Throws(DMException::class)
    override fun getDocTasksByArtId(docOutId: String, docDetails: List<DocDetails>): List<TaskEntity> {
        return QueryExecutor.getList(
            db.activeConnection(),
            SelectTaksByArtIdInDocSql(
                docDetails = docDetails,
                docOutId = docOutId
            ),
            CursorToTaskEntityMapper()
        )
    }

    override fun getDocTasksByArtIdEither(
        docOutId: String,
        docDetails: List<DocDetails>
    ): Either<Failure, List<TaskEntity>> {
        return try {
            Either.Right(getDocTasksByArtId(docOutId, docDetails))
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
     * There is no try/catch here, so any query failure reaches the caller unconverted.
     */
    override fun getLostDocTasksByCell(docOutId: String, cell: String, docTypeTask: OperationType): List<TaskEntity> {
        return QueryExecutor.getList(
            db.activeConnection(),
            SelectLostTaskByCellSql(docOutId, cell, docTypeTask),
            CursorToTaskEntityMapper()
        )
    }

    override fun getLostDocTasksByTare(
        docOutId: String,
        cell: String,
        tare: String,
        docTypeTask: OperationType
    ): List<TaskEntity> {
        return QueryExecutor.getList(
            db.activeConnection(),
            SelectLostTaskByTareSql(docOutId, cell, tare, docTypeTask),
            CursorToTaskEntityMapper()
        )
    }

    override fun getCountLogsByCellInAllDocs(cell: String): Int {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectLogCountByCellWithoutDocSql(cell),
            CursorToIntMapper()
        ) ?: 0
    }

    override fun getCountLogsByTareInAllDocs(cell: String, tare: String): Int {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectLogCountByTareWithoutDocSql(cell, tare),
            CursorToIntMapper()
        ) ?: 0
    }

    /**
     * As with the log counts, an absent result becomes 0.
     */
    override fun getCountNullArtTasks(docOutId: String, operationType: OperationType): Int {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectNullArtIdCountByDocIdFromTaskSql(docOutId, operationType),
            CursorToIntMapper()
        ) ?: 0
    }

    /**
     * Функция получает количество собранного товара по идентификатору из задания или журнала.
     * Проверяет как по артикулу, так и по кизу.
     * @param docDetails содержит в себе артикул и кижи.
     * @param docId идентификатор документа.
     * @param typeTask тип задания.
     * @param isFindInLog признак, чтения из журнала, в противном случае из задания.
     * @return Float количество собранного товара.
     */
    @Throws(DMException::class)
    override fun getTaskQtyByArtId(
        docDetails: DocDetails,
        docId: String,
        typeTask: OperationType,
        isFindInLog: Boolean,
        isCheckCellByTask: Boolean
    ): Float {
        // The KIZ code takes priority over the EGAIS barcode. When neither is set, fullBarcode
        // stays empty and the fallback query below is skipped.
        val fullBarcode = if (docDetails.kiz.fullBarcode.isNotEmpty()) {
            docDetails.kiz.fullBarcode
        } else {
            if (docDetails.egaisArt.barcodeFull.isNotEmpty()) {
                docDetails.egaisArt.barcodeFull
            } else {
                ""
            }
        }
        val cellBarcode = docDetails.cell.barcode
        // Only the task query receives cellBarcode and isCheckCellByTask. With isFindInLog set,
        // the cell check flag has no effect.
        val sqlSumQtyByTask = if (isFindInLog) {
            SelectSumTaskQtyByArtIdFromLogSql(
                artId = docDetails.art!!.id,
                docOutId = docId,
                kizBarcode = fullBarcode,
                taskType = typeTask
            )
        } else {
            SelectSumTaskQtyByArtIdFromTaskSql(
                artId = docDetails.art!!.id,
                docOutId = docId,
                kizBarcode = fullBarcode,
                taskType = typeTask,
                cellBarcode = cellBarcode,
                isCheckCellByTask = isCheckCellByTask
            )
        }
        val sumQtyByKiz = QueryExecutor.getItem(
            db.activeConnection(),
            sqlSumQtyByTask,
            CursorToDoubleMapper()
        ) ?: 0.0
        // A real total of exactly 0.0 for a known barcode also triggers the second query. The
        // result then comes from the article-level sum, not the barcode-level one.
        if (sumQtyByKiz == 0.0 && fullBarcode.isNotEmpty()) {
            //Если по полному коду КИЗ ничего не нашли, то повторно проверяем без кода КИЗ.
            val sqlSumQtyByTask2 = if (isFindInLog) {
                SelectSumTaskQtyByArtIdFromLogSql(
                    artId = docDetails.art!!.id,
                    docOutId = docId,
                    kizBarcode = "",
                    taskType = typeTask
                )
            } else {
                SelectSumTaskQtyByArtIdFromTaskSql(
                    artId = docDetails.art!!.id,
                    docOutId = docId,
                    kizBarcode = "",
                    taskType = typeTask,
                    cellBarcode = cellBarcode,
                    isCheckCellByTask = isCheckCellByTask
                )
            }
            val sumQtyByKiz2 = QueryExecutor.getItem(
                db.activeConnection(),
                sqlSumQtyByTask2,
                CursorToDoubleMapper()
            )
            // Narrowing to Float can lose precision. For example, 0.1 as a Double becomes
            // 0.100000001… as a Float.
            return (sumQtyByKiz2 ?: 0.0).toFloat()
        }
        return sumQtyByKiz.toFloat()
    }

    /**
     * This has the same behaviour as getTaskQtyByArtId, but every exception, including a null art,
     * becomes a Left instead of being thrown.
     */
    override fun getTaskQtyByArtIdEither(
        docDetails: DocDetails,
        docId: String,
        typeTask: OperationType,
        isFindInLog: Boolean,
        isCheckCellByTask: Boolean
    ): Either<Failure, Float> {
        return try {
            Either.Right(
                getTaskQtyByArtId(
                    docDetails = docDetails,
                    docId = docId,
                    typeTask = typeTask,
                    isFindInLog = isFindInLog,
                    isCheckCellByTask = isCheckCellByTask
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
     * Функция вычисляет общее собранное количество для комплекта по идентификаторам на основании заданий.
     * Проверяет как по артикулу, так и по кизу.
     * @param docDetails содержит в себе артикул и кижи.
     * @param docId идентификатор документа.
     * @param typeTask тип задания.
     * @param kitArtId идентификатор артикула для которого необходимо узнать собранное количестов части комплекта.
     * @return Float количество собранного товара.
     */
    @Suppress("NAME_SHADOWING")
    override fun getTaskQtyInKitByArtId(
        docDetails: DocDetails,
        docId: String,
        kitArtId: String,
        typeTask: OperationType,
        isCheckCellByTask: Boolean,
        isCheckTareByTask: Boolean,
        cell: String?,
        tare: String?
    ): Either<Failure, Float> {
        // The whole computation sits inside the try, so the early returns below are also covered
        // by the same failure mapping.
        try {
            // Here an absent barcode is null rather than empty, matching the nullable kizBarcode
            // of the kit query. The priority is still KIZ first, then EGAIS.
            val fullBarcode = if (docDetails.kiz.fullBarcode.isNotEmpty()) {
                docDetails.kiz.fullBarcode
            } else {
                if (docDetails.egaisArt.barcodeFull.isNotEmpty()) {
                    docDetails.egaisArt.barcodeFull
                } else {
                    null
                }
            }
            // isKitMainArt is false because this sums a part of the kit identified by kitArtId,
            // not the kit's main article. Cell and tare filters are passed through as given and
            // may be null.
            val sqlSumQtyByTask = SelectSumTaskQtyInKitByArtIdFromTaskSql(
                artId = docDetails.art!!.id,
                docOutId = docId,
                isKitMainArt = false,
                kizBarcode = fullBarcode,
                taskType = typeTask,
                linesTaskKitArtId = kitArtId,
                isCheckCellByTask = isCheckCellByTask,
                isCheckTareByTask = isCheckTareByTask,
                cellBarcode = cell,
                tareBarcode = tare
            )
            // CursorToFloatMapper reads the sum directly as Float. A null result becomes 0f.
            val sumQtyByKiz = QueryExecutor.getItem(
                db.activeConnection(),
                sqlSumQtyByTask,
                CursorToFloatMapper()
            ) ?: 0f
            // A real zero total for a known barcode also falls back to the query without the
            // barcode.
            if (sumQtyByKiz == 0f && fullBarcode != null) {
                //Если по полному коду КИЗ ничего не нашли, то повторно проверяем без кода КИЗ.
                val sqlSumQtyByTask = SelectSumTaskQtyInKitByArtIdFromTaskSql(
                    artId = docDetails.art!!.id,
                    docOutId = docId,
                    isKitMainArt = false,
                    kizBarcode = null,
                    taskType = typeTask,
                    linesTaskKitArtId = kitArtId,
                    isCheckCellByTask = isCheckCellByTask,
                    isCheckTareByTask = isCheckTareByTask,
                    cellBarcode = cell,
                    tareBarcode = tare
                )
                val sumQtyByKiz = QueryExecutor.getItem(
                    db.activeConnection(),
                    sqlSumQtyByTask,
                    CursorToFloatMapper()
                )
                // No third attempt is made. A null result from the fallback is reported as 0f.
                return (sumQtyByKiz ?: 0f).toRight()
            }
            return sumQtyByKiz.toRight()
        } catch (e: SQLException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

}
