/*
 * Stores template filter rows in a local SQLite table through the connection supplied by the base
 * repository, in two layers. The throwing methods map an item to ContentValues, stamp a time, and
 * call insertOrThrow, update or delete, while lookups run a SQL object through QueryExecutor with
 * a cursor mapper. Each Either method wraps one such call, turning SQLite exceptions into specific
 * local-db Failure types and anything else into UnknownFailure, so callers get a value instead of
 * an exception.
 */
package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlTimestamp
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.consts.DbTemplateConst
import com.galnodex.datamobilex.data.db.consts.DbTemplateFiltersConst
import com.galnodex.datamobilex.data.db.mappers.CursorToTemplateFilterItemMapper
import com.galnodex.datamobilex.data.db.mappers.TemplateFilterItemToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.templateFiltersRepository.SelectTemplateFilterByIdSql
import com.galnodex.datamobilex.data.db.sql.templateFiltersRepository.SelectTemplateFilterByTemplateIdSql
import android.database.SQLException
import java.util.Date

/**
 * The db connection comes from BaseLocalDbRepository, built over the given DatabaseSource, and
 * every method asks for db.activeConnection() at the moment of the call.
 */
class TemplateFiltersRepositoryImpl(databaseSource: DatabaseSource) :
    BaseLocalDbRepository(databaseSource), TemplateFiltersRepository {

    @Throws(DMException::class)
    override fun insert(templateFilter: TemplateFilterItem): Long {
        // A new mapper is made per call, so no mapper state is shared between inserts; the
        // creation stamp is put after mapping, so it replaces any CREATED_AT value the mapper
        // wrote.
        val contentValues = TemplateFilterItemToContentValuesMapper().map(templateFilter)
        contentValues.put(DbTemplateFiltersConst.CREATED_AT, timestampInSeconds())
        // insertOrThrow returns the new row id and raises an SQLException on failure instead of
        // returning -1, which is what lets insertEither sort the error into a Failure.
        return db.activeConnection()
            .insertOrThrow(DbTemplateFiltersConst.TABLE, null, contentValues)
    }

    override fun insertEither(templateFilter: TemplateFilterItem): Either<Failure, Long> {
        return try {
            Either.Right(insert(templateFilter))
        } catch (err: SQLiteDatatypeMismatchException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(err))
        } catch (err: SQLiteDatabaseLockedException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(err))
        } catch (err: SQLiteDatabaseCorruptException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(err))
        } catch (err: SQLiteConstraintException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(err))
        } catch (err: SQLException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(err))
        } catch (err: Exception) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(err))
        }
    }

    @Throws(DMException::class)
    override fun update(templateFilter: TemplateFilterItem): Int {
        val contentValues = TemplateFilterItemToContentValuesMapper().map(templateFilter)
        // UPDATED_AT is filled with Date().toSqlTimestamp(), while insert fills CREATED_AT from
        // timestampInSeconds(), so the two columns come from different helpers.
        contentValues.put(DbTemplateFiltersConst.UPDATED_AT, Date().toSqlTimestamp())
        // The id is written into the clause as text through toSql(), and whereArgs is null, so the
        // clause itself carries the value.
        val whereClause = "id = ${templateFilter.id.toSql()}"
        // Returns the number of rows changed, which is 0 when no row has this id; updateEither
        // still reports 0 as Right, so callers must check the count themselves.
        return db.activeConnection()
            .update(DbTemplateFiltersConst.TABLE, contentValues, whereClause, null)
    }

    override fun updateEither(templateFilter: TemplateFilterItem): Either<Failure, Int> {
        return try {
            // Same exception-to-Failure mapping and catch order as insertEither.
            Either.Right(update(templateFilter))
        } catch (err: SQLiteDatatypeMismatchException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(err))
        } catch (err: SQLiteDatabaseLockedException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(err))
        } catch (err: SQLiteDatabaseCorruptException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(err))
        } catch (err: SQLiteConstraintException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(err))
        } catch (err: SQLException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(err))
        } catch (err: Exception) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(err))
        }
    }

    override fun getTemplateFilterById(templateFilterId: Long): Either<Failure, List<TemplateFilterItem>> {
        return try {
            val item = QueryExecutor.getItem(
                db.activeConnection(),
                SelectTemplateFilterByIdSql(templateFilterId),
                CursorToTemplateFilterItemMapper()
            )

            // getItem gives null when nothing matches, and that becomes an empty list, so a
            // missing id yields Right(emptyList) rather than a Failure; otherwise the list holds
            // exactly one item.
            val result = if (item != null) listOf(item) else listOf()

            Either.Right(result)
        } catch (err: SQLiteDatatypeMismatchException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(err))
        } catch (err: SQLiteDatabaseLockedException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(err))
        } catch (err: SQLiteDatabaseCorruptException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(err))
        } catch (err: SQLiteConstraintException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(err))
        } catch (err: SQLException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(err))
        } catch (err: Exception) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(err))
        }
    }

    @Throws(DMException::class)
    override fun remove(templateFilterId: Long): Int {
        // Returns the count of deleted rows, for example 1 when the id existed and 0 when it did
        // not; an absent id is not an error.
        return db.activeConnection().delete(
            DbTemplateFiltersConst.TABLE,
            "id = ${templateFilterId.toSql()}", null
        )
    }

    override fun removeEither(templateFilterId: Long): Either<Failure, Int> {
        return try {
            // Same mapping as insertEither, applied to the delete count.
            Either.Right(remove(templateFilterId))
        } catch (err: SQLiteDatatypeMismatchException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(err))
        } catch (err: SQLiteDatabaseLockedException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(err))
        } catch (err: SQLiteDatabaseCorruptException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(err))
        } catch (err: SQLiteConstraintException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(err))
        } catch (err: SQLException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(err))
        } catch (err: Exception) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(err))
        }
    }

    override fun removeAll(): Either<Failure, Int> {
        // Delegates to the inherited helper with this table's name, so errors here are handled by
        // that helper rather than by the catch chain used in this class.
        return removeAllEither(DbTemplateFiltersConst.TABLE)
    }

    override fun removeByAllTemplates(): Either<Failure, Int> {
        return try {
            // Deletes only filters whose template_id matches an id present in the template table.
            // Example: with templates 1 and 2 and one filter each for template_id 1, 2 and 3, the
            // filter for 3 stays and the result is Right(2).
            Either.Right(
                db.activeConnection().delete(
                    DbTemplateFiltersConst.TABLE,
                    "template_id IN (SELECT id FROM ${DbTemplateConst.TABLE})",
                    null
                )
            )
        } catch (err: SQLiteDatatypeMismatchException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(err))
        } catch (err: SQLiteDatabaseLockedException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(err))
        } catch (err: SQLiteDatabaseCorruptException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(err))
        } catch (err: SQLiteConstraintException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(err))
        } catch (err: SQLException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(err))
        } catch (err: Exception) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(err))
        }
    }

    @Throws(DMException::class)
    override fun getTemplateFilterByTemplateId(templateId: String): TemplateFilterItem? {
        // templateId goes to the SQL object as given, and getItem's nullable result is returned
        // unchanged, with null meaning no matching row.
        val item = QueryExecutor.getItem(
            db.activeConnection(),
            SelectTemplateFilterByTemplateIdSql(templateId),
            CursorToTemplateFilterItemMapper()
        )

        return item
    }

    override fun getTemplateFilterByTemplateIdEither(templateId: String): Either<Failure, List<TemplateFilterItem>> {
        return try {
            // The throwing lookup is called inside try so its exceptions pass through the same
            // Failure mapping.
            val item = getTemplateFilterByTemplateId(templateId)

            // Same zero-or-one list shape as getTemplateFilterById.
            val result = if (item != null) listOf(item) else listOf()

            Either.Right(result)
        } catch (err: SQLiteDatatypeMismatchException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(err))
        } catch (err: SQLiteDatabaseLockedException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(err))
        } catch (err: SQLiteDatabaseCorruptException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(err))
        } catch (err: SQLiteConstraintException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(err))
        } catch (err: SQLException) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(err))
        } catch (err: Exception) {
            err.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(err))
        }
    }

}
