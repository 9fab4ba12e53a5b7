/*
 * Stores templates in the local SQLite database across three tables: the template row, its
 * settings row, and two part-settings rows, one for OperationType.SELECT and one for
 * OperationType.INSERT. Writes touch the settings tables first and the template table last.
 * Deletes and updates on the settings tables that filter by template are limited to rows whose
 * doc_out_id is NULL, so rows carrying a doc_out_id are left in place by those calls. Most
 * operations come in pairs: one that works on db.activeConnection() and lets exceptions escape,
 * and an "Either" twin that catches them and maps them to Failure subtypes. insertList wraps
 * repeated insertEither calls in one transaction on the active connection.
 */
package com.galnodex.datamobilex.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlTimestamp
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.runBeforeLeft
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.consts.DbTemplateConst
import com.galnodex.datamobilex.data.db.consts.DbTemplatePartSettingsConst
import com.galnodex.datamobilex.data.db.consts.DbTemplateSettingsConst
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToTemplateEntityMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToTemplateMapper
import com.galnodex.datamobilex.data.db.mappers.TemplateToContentValuesMapper
import com.galnodex.datamobilex.data.db.mappers.TemplateToPartSettingsContentValuesMapper
import com.galnodex.datamobilex.data.db.mappers.TemplateToTemplateSettingsContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.templateRepository.SelectTotalCountFromTemplatesSql
import com.galnodex.datamobilex.data.db.sql.templatesRepository.SelectIsReaderTrackUseByTemplateIdSql
import com.galnodex.datamobilex.data.db.sql.templatesRepository.SelectIsUseSecondWarehouseByTemplateIdSql
import com.galnodex.datamobilex.data.db.sql.templatesRepository.SelectTemplateByIdAndNameSql
import com.galnodex.datamobilex.data.db.sql.templatesRepository.SelectTemplateByIdSql
import com.galnodex.datamobilex.data.db.sql.templatesRepository.SelectTemplateListSql
import com.galnodex.datamobilex.domain.entities.TemplateEntity
import java.sql.SQLException
import java.util.Date

/**
 * Repository over the connection supplied by BaseLocalDbRepository through db; it holds no state
 * of its own beyond what the base class provides.
 */
class TemplatesRepositoryImpl(
    databaseSource: DatabaseSource
) : BaseLocalDbRepository(databaseSource), TemplatesRepository {

    /**
     * Runs three deletes in a fixed order and stops at the first Left, returning that failure
     * unchanged. Settings rows go first, then part settings, then every template row. This method
     * opens no transaction itself, so deletes that finished before a failing step are not undone
     * here.
     */
    override fun removeAll(): Either<Failure, Int> {
        val removeAllTSResult = removeAllNullDocOutIdTemplateSettings()
        return when (removeAllTSResult) {
            is Either.Left -> Either.Left(removeAllTSResult.a)
            is Either.Right<Int> -> {
                val deletedQty = removeAllTSResult.b
                val removeAllTPSResult = removeAllNullDocOutIdPartSettings()
                when (removeAllTPSResult) {
                    is Either.Left -> Either.Left(removeAllTPSResult.a)
                    is Either.Right<Int> -> {
                        val deletedQty2 = removeAllTPSResult.b
                        // The template table is cleared with no filter, unlike the two settings
                        // deletes above.
                        val removeAllTemplateResult = removeAllEither(DbTemplateConst.TABLE)
                        when (removeAllTemplateResult) {
                            is Either.Left -> Either.Left(removeAllTemplateResult.a)
                            is Either.Right<Int> -> {
                                val deletedQty3 = removeAllTemplateResult.b
                                // The result is the total number of rows removed across all three
                                // tables; for example, 2 settings rows, 4 part-settings rows and 2
                                // templates give Right(8).
                                Either.Right(deletedQty + deletedQty2 + deletedQty3)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes only settings rows that have no doc_out_id, whatever their template; delete returns
     * the number of rows it removed, which becomes the Right value, and 0 when none match.
     */
    private fun removeAllNullDocOutIdTemplateSettings(): Either<Failure, Int> = try {
        Either.Right(db.activeConnection().delete(
            DbTemplateSettingsConst.TABLE,
            "doc_out_id IS NULL",
            null
        ))
    } catch (e: SQLException) {
        // java.sql.SQLException is not the android.database exception family. The SQLite errors
        // thrown by delete are Android runtime exceptions, so they skip this clause and reach the
        // specific clauses below.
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
        // Any other exception becomes UnknownFailure. This includes SQLiteException subclasses
        // that are not listed above. The same catch ladder is repeated in every Either-returning
        // method of this class.
        Either.Left(Failure.MainFailure.UnknownFailure(e))
    }

    /**
     * Same rule as the settings delete: only part-settings rows with a NULL doc_out_id are
     * removed, for every template and both operation types.
     */
    private fun removeAllNullDocOutIdPartSettings(): Either<Failure, Int> = try {
        Either.Right(db.activeConnection().delete(
            DbTemplatePartSettingsConst.TABLE,
            "doc_out_id IS NULL",
            null
        ))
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
     * Updates the fast-scan flag on every settings row of the template. There is no doc_out_id
     * filter here, so rows already tied to a document change too. The Right value is the count of
     * rows changed, which is 0 when the template has no settings row.
     */
    override fun saveFastScanMode(templateId: String, isFastScanMode: Boolean): Either<Failure, Int> =
        try {
            Either.Right(
                db.activeConnection().update(
                    DbTemplateSettingsConst.TABLE, ContentValues().apply {
                        put("is_fast_scan_mode", isFastScanMode)
                        // The update time is the current Date formatted by toSqlTimestamp, not the
                        // timestampInSeconds value that insert and update use.
                        put(DbTemplateSettingsConst.UPDATED_AT, Date().toSqlTimestamp())
                    }, "template_id = ?", arrayOf(templateId)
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
     * Same pattern as saveFastScanMode, writing the marking_is_scan_km_only column plus the update
     * time on every settings row matching templateId, with no doc_out_id filter.
     */
    override fun saveScanKizOnly(templateId: String, isScanKizOnly: Boolean): Either<Failure, Int> =
        try {
            Either.Right(
                db.activeConnection().update(
                    DbTemplateSettingsConst.TABLE, ContentValues().apply {
                        put("marking_is_scan_km_only", isScanKizOnly)
                        put(DbTemplateSettingsConst.UPDATED_AT, Date().toSqlTimestamp())
                    }, "template_id = ?", arrayOf(templateId)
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
     * Reads one page of templates. limit, offset and userId go unchanged into
     * SelectTemplateListSql, and QueryExecutor.getList turns each cursor row into a TemplateEntity
     * through the mapper. userId may be null and is passed through as is.
     */
    override fun getTemplates(
        limit: Int,
        offset: Int,
        userId: String?
    ): Either<Failure, List<TemplateEntity>> {
        return try {
            Either.Right(
                QueryExecutor.getList(
                    db.activeConnection(),
                    SelectTemplateListSql(userId, limit, offset),
                    CursorToTemplateEntityMapper()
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
     * Returns null when the query yields no row. Database exceptions are not caught here, so
     * callers that want a Failure should use getByIdEither.
     */
    @Throws(DMException::class)
    override fun getById(id: String): Template? = QueryExecutor.getItem(
        db.activeConnection(),
        SelectTemplateByIdSql(id),
        CursorToTemplateMapper(false)
    )

    /**
     * Absence of the template is reported as FeatureFailure.TemplateNotFound, which keeps "no such
     * template" apart from the LocalDb failures raised by the query itself.
     */
    override fun getByIdEither(id: String): Either<Failure, Template> = try {
        val item = getById(id)
        if (item != null) {
            Either.Right(item)
        } else {
            Either.Left(Failure.FeatureFailure.TemplateNotFound)
        }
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
     * Looks a template up by both id and name through SelectTemplateByIdAndNameSql; it returns
     * null on no match and lets exceptions escape.
     */
    override fun getByIdAndName(id: String, name: String): Template? {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectTemplateByIdAndNameSql(id, name),
            CursorToTemplateMapper(false)
        )
    }

    /**
     * Same null-to-TemplateNotFound rule as getByIdEither, applied to the id-and-name lookup.
     */
    override fun getByIdAndNameEither(id: String, name: String): Either<Failure, Template> {
        return try {
            val item = getByIdAndName(id, name)
            if (item != null) {
                Either.Right(item)
            } else {
                Either.Left(Failure.FeatureFailure.TemplateNotFound)
            }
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
     * Writes one template as four rows in this order: settings, SELECT part settings, INSERT part
     * settings, then the template row. insertOrThrow throws on the first failure, and the rows
     * inserted before it stay unless the caller holds a transaction, as insertList does. The
     * return value is the rowid of the template row only.
     */
    @Throws(DMException::class)
    override fun insert(template: TemplateEntity): Long {
        // Sets createdAt on the caller's entity, so the object passed in carries the new timestamp
        // after the call.
        template.createdAt = timestampInSeconds()
        val tsDb = db.activeConnection()
        val templateSettingsCV = TemplateToTemplateSettingsContentValuesMapper(null).map(template)
        // CREATED_AT is put after mapping so all four rows share the same createdAt value set
        // above.
        templateSettingsCV.put(DbTemplateSettingsConst.CREATED_AT, template.createdAt)
        tsDb.insertOrThrow(DbTemplateSettingsConst.TABLE, null, templateSettingsCV)
        val tsSelectDb = db.activeConnection()
        // The same mapper class is used twice, once with SELECT and once with INSERT, which yields
        // the two part-settings rows that update later addresses by operation_type.
        val templatePartSettingsSelectCV =
            TemplateToPartSettingsContentValuesMapper(OperationType.SELECT, null).map(template)
        templatePartSettingsSelectCV.put(DbTemplatePartSettingsConst.CREATED_AT, template.createdAt)
        tsSelectDb.insertOrThrow(
            DbTemplatePartSettingsConst.TABLE,
            null,
            templatePartSettingsSelectCV
        )
        val tpiDb = db.activeConnection()
        val templatePartSettingsInsertCV =
            TemplateToPartSettingsContentValuesMapper(OperationType.INSERT, null).map(template)
        templatePartSettingsInsertCV.put(DbTemplatePartSettingsConst.CREATED_AT, template.createdAt)
        tpiDb.insertOrThrow(DbTemplatePartSettingsConst.TABLE, null, templatePartSettingsInsertCV)
        val tDb = db.activeConnection()
        val templateCV = TemplateToContentValuesMapper().map(template)
        templateCV.put(DbTemplateConst.CREATED_AT, template.createdAt)
        // Returns the template row's rowid; the rowids of the three settings inserts are
        // discarded.
        return tDb.insertOrThrow(DbTemplateConst.TABLE, null, templateCV)
    }

    /**
     * Wraps insert. A partial insert, where some settings rows were written before the exception,
     * still comes back as a Left.
     */
    override fun insertEither(template: TemplateEntity): Either<Failure, Long> = try {
        Either.Right(insert(template))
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
     * Opens a transaction and builds one deferred insertEither call per entity. The lambdas are
     * handed to runBeforeLeft, and its Either<Failure, Boolean> result decides the outcome.
     * insertEither catches database errors itself, so an item failure arrives as a Left value
     * rather than as an exception.
     */
    @Throws(DMException::class)
    override fun insertList(list: List<TemplateEntity>): Either<Failure, Boolean> {
        return try {
            db.activeConnection().beginTransaction()
            val result = list.map { doc ->
                {
                    insertEither(doc)
                }
            }.runBeforeLeft()
            // A Left is returned as is and no success mark is set, so endTransaction in finally
            // rolls the whole batch back.
            when (result) {
                is Either.Left -> Either.Left(result.a)
                is Either.Right -> {
                    val isSuccess = result.b
                    // Only Right(true) marks the transaction successful. Right(false) is returned
                    // as Right(false) without the mark, so those inserts are rolled back as well.
                    if (isSuccess) {
                        db.activeConnection().setTransactionSuccessful()
                    }
                    isSuccess.toRight()
                }
            }
        } catch (e: Exception) {
            // Exceptions that escape here, for example from beginTransaction, map to the single
            // LocalDbFailure type rather than to the finer LocalDb subtypes used elsewhere.
            e.printStackTrace()
            Failure.MainFailure.LocalDbFailure(e).toLeft()
        } finally {
            // endTransaction runs on every path. It commits only when setTransactionSuccessful was
            // called above and rolls back otherwise.
            db.activeConnection().endTransaction()
        }
    }

    /**
     * Deletes the template row, then its settings and part-settings rows that have no doc_out_id.
     * Exceptions from these deletes are not caught, so they reach the caller instead of becoming a
     * Left.
     */
    @Throws(DMException::class)
    override fun removeById(id: String): Either<Failure, Int> {
        val qty = db.activeConnection().delete(
            DbTemplateConst.TABLE, "id = ?", arrayOf(id)
        )
        // Settings rows that carry a doc_out_id are kept for this template even after its template
        // row is gone.
        db.activeConnection().delete(
            DbTemplateSettingsConst.TABLE,
            "template_id = ? AND doc_out_id IS NULL",
            arrayOf(id)
        )
        // Only part-settings rows with no doc_out_id are removed, as with the settings delete
        // above.
        db.activeConnection().delete(
            DbTemplatePartSettingsConst.TABLE,
            "template_id = ? AND doc_out_id IS NULL",
            arrayOf(id)
        )
        // Only the template-table count is reported; for example, removing one template with its
        // three settings rows gives Right(1).
        return Either.Right(qty)
    }

    /**
     * Rewrites the settings rows, both part-settings rows and the template row from one entity. It
     * returns only the number of template rows changed, which updateOrInsert relies on to detect a
     * missing template.
     */
    @Throws(DMException::class)
    override fun update(template: TemplateEntity): Int {
        // Template Settings
        template.updatedAt = timestampInSeconds()
        // The key column is removed from the mapped values so the update cannot rewrite the
        // template_id that the WHERE clause matches on.
        val tsUpdateCV = TemplateToTemplateSettingsContentValuesMapper(null).map(template)
        tsUpdateCV.remove("template_id")

        db.activeConnection().update(
            DbTemplateSettingsConst.TABLE,
            tsUpdateCV,
            "template_id = ? AND doc_out_id IS NULL",
            arrayOf(template.id)
        )

        // Template Part Settings
        val tspUpdateSelectCV =
            TemplateToPartSettingsContentValuesMapper(OperationType.SELECT, null).map(template)
        tspUpdateSelectCV.remove("template_id")

        // operation_type is inlined into the SQL through toSql, while the template id stays a
        // bound argument. Each of the two updates touches only the part-settings row of its own
        // operation type.
        db.activeConnection().update(
            DbTemplatePartSettingsConst.TABLE, tspUpdateSelectCV,
            """
                |template_id = ? 
                |AND operation_type = ${OperationType.SELECT.value.toSql()}
                |AND doc_out_id IS NULL
            """.trimMargin(),
            arrayOf(template.id)
        )

        val tspUpdateInsertCV =
            TemplateToPartSettingsContentValuesMapper(OperationType.INSERT, null).map(template)
        tspUpdateInsertCV.remove("template_id")

        db.activeConnection().update(
            DbTemplatePartSettingsConst.TABLE, tspUpdateInsertCV,
            """
                |template_id = ? 
                |AND operation_type = ${OperationType.INSERT.value.toSql()}
                |AND doc_out_id IS NULL
            """.trimMargin(),
            arrayOf(template.id)
        )

        // Template
        val tUpdateCV = TemplateToContentValuesMapper().map(template)
        // id is dropped for the same reason as template_id above: the row is located by id = ? and
        // its key must stay unchanged.
        tUpdateCV.remove("id")

        return db.activeConnection().update(
            DbTemplateConst.TABLE, tUpdateCV,
            "id = ?", arrayOf(template.id)
        )
    }

    /**
     * Wraps update. When an exception comes from a later step, the settings rows written before it
     * are already changed, yet a Left is returned.
     */
    override fun updateEither(template: TemplateEntity): Either<Failure, Int> = try {
        Either.Right(update(template))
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
     * Inserts when the template-row update reports 0 rows. By then update has already run its
     * settings updates, which changed nothing for a new template. The count is forced to 1 after
     * an insert; for example, update returns 0, insert runs, and the result is 1.
     */
    @Throws(DMException::class)
    override fun updateOrInsert(template: TemplateEntity): Int {
        var qty = update(template)
        if (qty <= 0) {
            insert(template)
            qty = 1
        }
        return qty
    }

    /**
     * Either version of updateOrInsert. A positive update count is returned as is; otherwise
     * insertEither runs, its rowid is discarded and Right(1) is reported on success.
     */
    override fun updateOrInsertEither(template: TemplateEntity): Either<Failure, Int> {
        return when (val result = updateEither(template)) {
            is Either.Left -> {
                Either.Left(result.a)
            }
            is Either.Right -> {
                val qty = result.b
                if (qty > 0) {
                    Either.Right(qty)
                } else {
                    when (val insertResult = insertEither(template)) {
                        is Either.Left -> Either.Left(insertResult.a)
                        is Either.Right -> Either.Right(1)
                    }
                }
            }
        }
    }

    /**
     * Writes filter_type on every part-settings row of the template whose doc_out_id is NULL.
     * There is no operation_type filter, so both the SELECT and INSERT rows change, and the usual
     * result is 2 when both rows exist.
     */
    @Throws(DMException::class)
    override fun updateFilter(templateId: String, filter: DMDocFilters): Int {
        val contentValues = ContentValues().apply {
            // The stored value is the enum's value field, not its name or ordinal.
            put("filter_type", filter.value)
            put(DbDocConst.UPDATED_AT, Date().toSqlTimestamp())
        }

        return db.activeConnection().update(
            DbTemplatePartSettingsConst.TABLE, contentValues,
                """
                |template_id = ? 
                |AND doc_out_id IS NULL
            """.trimMargin(),
            arrayOf(templateId)
        )
    }

    /**
     * Wraps updateFilter, mapping its exceptions to the same Failure subtypes as the other
     * wrappers.
     */
    override fun updateFilterEither(templateId: String, filter: DMDocFilters): Either<Failure, Int> = try {
        Either.Right(updateFilter(templateId, filter))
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
     * Runs the reader-track query and reads the first column as an Int. No row gives null, treated
     * as 0, so the result is false. Any positive count is true; for example, 3 gives true and 0 or
     * null gives false.
     */
    @Throws(DMException::class)
    override fun isUseReaderTrack3(templateId: String): Boolean =
        (QueryExecutor.getItem(
            db.activeConnection(),
            SelectIsReaderTrackUseByTemplateIdSql(templateId),
            CursorToIntMapper()
        ) ?: 0) > 0

    /**
     * Wraps isUseReaderTrack3, so a failing query is reported as a Left rather than read as false.
     */
    override fun isUseReaderTrack3Either(templateId: String): Either<Failure, Boolean> = try {
        Either.Right(isUseReaderTrack3(templateId))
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
     * Counts templates through SelectTotalCountFromTemplatesSql and falls back to 0 when the query
     * returns no row. Exceptions escape, so getTotalCountEither is the variant that maps them to
     * Failure.
     */
    override fun getTotalCount(): Int =
        QueryExecutor.getItem(
            db.activeConnection(), SelectTotalCountFromTemplatesSql(), CursorToIntMapper()
        ) ?: 0

    /**
     * Failures from the count query are returned as a Left rather than as a count of 0.
     */
    override fun getTotalCountEither(): Either<Failure, Int> =
        try {
            Either.Right(getTotalCount())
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
     * Unlike the reader-track check, this one has no throwing twin and returns Either directly. It
     * uses the same rule: a null result becomes 0, and only a value above 0 gives true.
     */
    override fun isUseSecondWarehouse(templateId: String): Either<Failure, Boolean> = try {
        val isUseSecondWarehouse = (QueryExecutor.getItem(
            db.activeConnection(),
            SelectIsUseSecondWarehouseByTemplateIdSql(templateId),
            CursorToIntMapper()
        ) ?: 0) > 0
        Either.Right(isUseSecondWarehouse)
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
