/*
 * Stores barcode templates and their serial rows in two SQLite tables, and links each serial to
 * its template through the template's row id. insert and update stamp the entity and its content
 * values with one timestamp in seconds, then write the serial rows. updateOrInsert chooses between
 * those two methods, and insertList runs many updateOrInsert calls inside one transaction.
 * insertEither, updateOrInsert, getTotalCountEither and removeAll turn each SQLite exception type
 * into its own Failure and turn anything else into UnknownFailure.
 */
package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.runBeforeLeft
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.consts.DbBarcodeTemplateConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeTemplateSerialsConst
import com.galnodex.datamobilex.data.db.mappers.BarcodeTemplateEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.mappers.BarcodeTemplateSerialEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToBarcodeTemplateEntityMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToBarcodeTemplateSerialEntityMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.barcodeTemplateRepository.SelectTotalCountFromBarcodeTemplatesSql
import com.galnodex.datamobilex.data.db.sql.select.SelectBarcodeTemplateSerialsByValueSql
import com.galnodex.datamobilex.data.db.sql.select.SelectBarcodeTemplatesByValueSql
import com.galnodex.datamobilex.domain.entities.BarcodeTemplateEntity

import java.sql.SQLException

/**
 * All statements go through db.activeConnection() from BaseLocalDbRepository. Only insertList
 * opens a transaction, so insert, update and remove on their own leave their earlier statements
 * applied if a later one throws, unless the caller wraps them in a transaction.
 */
class BarcodeTemplatesRepositoryImpl(databaseSource: DatabaseSource) :
    BaseLocalDbRepository(databaseSource), BarcodeTemplatesRepository {

    /**
     * The template row is inserted first because its returned row id is the parent key for each
     * serial row. insertOrThrow raises an exception instead of returning -1, so no serial is
     * written under an invalid id. An empty snList writes only the template row.
     */
    override fun insert(barcodeTemplateEntity: BarcodeTemplateEntity): Long {
        // The timestamp is read once and reused for the entity field, the template row and each
        // serial row, so all of them carry the same CREATED_AT value.
        return timestampInSeconds().let { timestamp ->
            barcodeTemplateEntity.createdAt = timestamp
            // CREATED_AT is put after mapping, which overrides anything the mapper wrote under
            // that key.
            BarcodeTemplateEntityToContentValuesMapper().map(barcodeTemplateEntity).apply {
                put(DbBarcodeTemplateConst.CREATED_AT, timestamp)
            }.let { contentValues ->
                db.activeConnection().insertOrThrow(
                    DbBarcodeTemplateConst.TABLE,
                    null,
                    contentValues
                )
            }.let { lastInsertedId ->
                barcodeTemplateEntity.snList.forEach { serial ->
                    BarcodeTemplateSerialEntityToContentValuesMapper(lastInsertedId).map(serial)
                        .apply {
                            put(DbBarcodeTemplateConst.CREATED_AT, timestamp)
                        }.let { contentValues ->
                            db.activeConnection().insertOrThrow(
                                DbBarcodeTemplateSerialsConst.TABLE,
                                null,
                                contentValues
                            )
                        }
                }

                // The serial inserts are done only for their side effects, so the template's row
                // id is what insert returns.
                lastInsertedId
            }
        }
    }

    /**
     * Right holds the new row id. Catch clauses are tried in order, so the SQLite-specific types
     * must stay ahead of the final Exception branch or they would never be reached.
     */
    override fun insertEither(barcodeTemplateEntity: BarcodeTemplateEntity): Either<Failure, Long> {
        return try {
            Either.Right(insert(barcodeTemplateEntity))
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
     * Matches the row by id when the entity has one, and otherwise by length, prefix and type,
     * where IFNULL lets a stored null prefix compare as an empty string. It returns the number of
     * template rows changed, and zero is the signal updateOrInsert uses to fall back to insert.
     */
    @Throws(DMException::class)
    override fun update(barcodeTemplateEntity: BarcodeTemplateEntity): Int {
        return timestampInSeconds().let { timestamp ->
            barcodeTemplateEntity.updatedAt = timestamp
            BarcodeTemplateEntityToContentValuesMapper().map(barcodeTemplateEntity).apply {
                put(DbBarcodeTemplateConst.UPDATED_AT, timestamp)
            }.let { contentValues ->
                db.activeConnection().update(
                    DbBarcodeTemplateConst.TABLE,
                    contentValues,
                    if (barcodeTemplateEntity.id != null) "id = ${toSql(barcodeTemplateEntity.id)}" else
                        "length = ${toSql(barcodeTemplateEntity.totalLength)}" +
                                " AND IFNULL(prefix, '') = ${toSqlNotNull(barcodeTemplateEntity.prefix)}" +
                                " AND type_id = ${toSql(barcodeTemplateEntity.templateType.value)}",
                    null
                )
            }.also { updateResult ->
                if (updateResult > 0) {
                    // Serials are replaced only when the entity has an id. Deleting and then
                    // reinserting makes snList the full new set, so an empty snList clears them. A
                    // match made by length, prefix and type updates the template but leaves its
                    // serials unchanged.
                    barcodeTemplateEntity.id?.also { templateId ->
                        "barcode_template_id = $templateId".also {
                            // remove serial list for barcode template by barcodeTemplateId
                            db.activeConnection().delete(
                                DbBarcodeTemplateSerialsConst.TABLE,
                                it,
                                null
                            )
                        }

                        // insert new serial if exists for barcode template
                        barcodeTemplateEntity.snList.forEach { serial ->
                            BarcodeTemplateSerialEntityToContentValuesMapper(templateId).map(serial)
                                .apply {
                                    put(DbBarcodeTemplateConst.CREATED_AT, timestamp)
                                }.let { contentValues ->
                                    db.activeConnection().insertOrThrow(
                                        DbBarcodeTemplateSerialsConst.TABLE,
                                        null,
                                        contentValues
                                    )
                                }
                        }
                    }
                }
            }
        }
    }

    /**
     * No id means insert. An id whose update changes zero rows also falls back to insert, and
     * otherwise the update stands. The inner Right holds either a row id or an Either, and the
     * trailing let discards it so every success becomes UseCase.None.
     */
    override fun updateOrInsert(barcodeTemplateEntity: BarcodeTemplateEntity): Either<Failure, UseCase.None> {
        return try {
            Either.Right(
                if (barcodeTemplateEntity.id == null)
                    insert(barcodeTemplateEntity)
                else if (update(barcodeTemplateEntity) == 0)
                    insert(barcodeTemplateEntity)
                else UseCase.None.toRight()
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
        }.let { result ->
            when (result) {
                is Either.Left -> Either.Left(result.a)
                is Either.Right -> UseCase.None.toRight()
            }
        }
    }

    /**
     * Each updateOrInsert call is wrapped in a lambda so that runBeforeLeft decides when to invoke
     * it. The transaction is marked successful only on Right(true). endTransaction in finally then
     * commits; after a Left, a false result or an exception it rolls back every template and
     * serial write in the batch.
     */
    override fun insertList(list: List<BarcodeTemplateEntity>): Either<Failure, Boolean> {
        return try {
            db.activeConnection().beginTransaction()
            list.map { barcodeTemplateEntity ->
                { updateOrInsert(barcodeTemplateEntity) }
            }.runBeforeLeft().let { result ->
                when (result) {
                    is Either.Left -> Either.Left(result.a)
                    is Either.Right -> result.b.also { isSuccess ->
                        if (isSuccess) {
                            db.activeConnection().setTransactionSuccessful()
                        }
                    }.toRight()
                }
            }
        } catch (e: Exception) {
            // Unlike in the other Either methods, every exception here, SQLite or not, becomes a
            // LocalDbFailure.
            e.printStackTrace()
            Failure.MainFailure.LocalDbFailure(e).toLeft()
        } finally {
            db.activeConnection().endTransaction()
        }
    }

    /**
     * Serial rows are deleted first, keyed by the ids of the template rows that the same match
     * selects, whether by id or by length, prefix and type. Returns the number of template rows
     * deleted.
     */
    override fun remove(barcodeTemplateEntity: BarcodeTemplateEntity): Int {
        // The serial delete must run first. Its IN subquery finds template ids through the same
        // clause, so once the template rows were gone it would match nothing and leave the serials
        // behind.
        return (if (barcodeTemplateEntity.id != null)
            "id = ${toSql(barcodeTemplateEntity.id)}" else
            "length = ${toSql(barcodeTemplateEntity.totalLength)}" +
                    " AND IFNULL(prefix, '') = ${toSqlNotNull(barcodeTemplateEntity.prefix)}" +
                    " AND type_id = ${toSql(barcodeTemplateEntity.templateType.value)}").also {
            "barcode_template_id IN (SELECT id FROM ${DbBarcodeTemplateConst.TABLE} WHERE $it)".also {
                // remove serial list for barcode template by barcodeTemplateId
                db.activeConnection().delete(
                    DbBarcodeTemplateSerialsConst.TABLE,
                    it,
                    null
                )
            }
        }.let { whereClause ->
            db.activeConnection().delete(
                DbBarcodeTemplateConst.TABLE,
                whereClause,
                null
            )
        }
    }

    /**
     * Runs one serial query per loaded template, keyed by the template id as text, so n templates
     * cost n + 1 queries. Each entity gets a fresh mutable snList.
     */
    override fun getAll(): List<BarcodeTemplateEntity> {
        return QueryExecutor.getList(
            db.activeConnection(),
            SelectBarcodeTemplatesByValueSql(""),
            CursorToBarcodeTemplateEntityMapper()
        ).map { barcodeTemplate ->
            barcodeTemplate.snList = QueryExecutor.getList(
                db.activeConnection(),
                SelectBarcodeTemplateSerialsByValueSql(barcodeTemplate.id.toString()),
                CursorToBarcodeTemplateSerialEntityMapper()
            ).toMutableList()
            barcodeTemplate
        }
    }

    @Throws(DMException::class)
    override fun getTotalCount(): Int {
        // A null result from getItem is reported as 0.
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectTotalCountFromBarcodeTemplatesSql(),
            CursorToIntMapper()
        ) ?: 0
    }

    override fun getTotalCountEither(): Either<Failure, Int> {
        return try {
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
    }

    /**
     * Clears the template table and then the serial table. The Right value is the serial table's
     * deleted-row count, and the template count is dropped. If the second call throws, the
     * templates are already deleted.
     */
    override fun removeAll(): Either<Failure, Int> {
        return try {
            removeAll(DbBarcodeTemplateConst.TABLE)
            val rowsDeleted = removeAll(DbBarcodeTemplateSerialsConst.TABLE)
            Either.Right(rowsDeleted)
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

}
