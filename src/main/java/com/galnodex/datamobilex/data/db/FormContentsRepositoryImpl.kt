package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.data.db.consts.form.DbFormContentConst
import com.galnodex.datamobilex.data.db.mappers.CursorToFormContentEntityMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.FormContentEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.SelectTotalCountFromTableSql
import com.galnodex.datamobilex.data.db.sql.form.SelectFormContentByFormIdSql
import com.galnodex.datamobilex.domain.entities.form.FormContentEntity
import android.database.SQLException

/**
 * Local DB implementation repository.
 *
 * Implements operations with the form contents table.
 *
 * @param databaseSource Database source.
 *
 * @property insert Used for saving one form content data.
 * @property update Used for updating one form content data.
 * @property updateOrInsert Used for updating (or inserting new if nothing was updated) one form content data.
 * @property removeAllByFormParentId Used for deleting all data by one form parent id.
 * @property removeAll Used for deleting all form contents.
 * @property getAllByFormId Used for getting all records of one form.
 * @property getTotalCount Used for getting total count of form content records.
 */
class FormContentsRepositoryImpl(databaseSource: DatabaseSource) : BaseLocalDbRepository(databaseSource),
    FormContentsRepository {

    /**
     * Saves one form content to database.
     *
     * Mapping data:
     * Form_content  = CREATED_AT
     *
     * @param formContentEntity Entity form content with data
     * @return Either<Failure, Long>, where:
     *              Failure - in case of any error.
     *              Long - inserted row id in case of success.
     */
    override fun insert(formContentEntity: FormContentEntity): Either<Failure, Long> {
        // Catches run top to bottom, so the specific SQLite failures must stay above the final
        // Exception catch or they would be reported as UnknownFailure. Every error becomes a Left
        // and nothing is rethrown.
        try {
            // This also changes the caller's entity, so after the call it holds the same createdAt
            // that was stored.
            formContentEntity.createdAt = timestampInSeconds()

            val values = FormContentEntityToContentValuesMapper().map(formContentEntity)
            // ContentValues.put replaces an existing key, so this row always gets the new
            // timestamp, even if the mapper already wrote CREATED_AT.
            values.put(DbFormContentConst.CREATED_AT, formContentEntity.createdAt)

            // insertOrThrow raises an exception on failure instead of returning -1, so a failed
            // insert ends in one of the catches below.
            val id = db.activeConnection().insertOrThrow(
                DbFormContentConst.TABLE,
                null,
                values,
            )
            return Either.Right(id)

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

        } catch (e: SQLException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.SqlError(e))

        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.UnknownFailure(e))

        }
    }

    /**
     * Updates one form content in Database.
     *
     * Mapping data:
     * Form_content  = UPDATED_AT
     *
     * @param formContentEntity Entity form content with data
     * @return Either<Failure, Int>, where:
     *              Failure - in case of any error.
     *              Int - updated rows count in case of success.
     */
    override fun update(formContentEntity: FormContentEntity): Either<Failure, Int> {
        try {
            // As in insert, the caller's entity is changed, and the value put after mapping is the
            // one written.
            formContentEntity.updatedAt = timestampInSeconds()
            val values = FormContentEntityToContentValuesMapper().map(formContentEntity)
            values.put(DbFormContentConst.UPDATED_AT, formContentEntity.updatedAt)

            // Both keys must match. A row with the same id under another form_parent_id is left
            // alone, and the result is then 0 rows.
            val whereClause = """
                |id = ${formContentEntity.id.toSql()}
                |AND form_parent_id = ${formContentEntity.formParentId.toSql()}
            """.trimMargin()

            // The values are written into the where clause itself, so whereArgs is null.
            val updatedRows = db.activeConnection().update(
                DbFormContentConst.TABLE,
                values,
                whereClause,
                null,
            )
            // Zero updated rows is still a Right(0). updateOrInsert relies on this to decide when
            // to insert.
            return Either.Right(updatedRows)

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

        } catch (e: SQLException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.SqlError(e))

        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.UnknownFailure(e))

        }
    }

    /**
     * Updates one form content in Database if is already saved or inserts new otherwise.
     *
     * @param formContentEntity Entity form content with data
     * @return Either<Failure, Unit>, where:
     *              Failure - in case of any error.
     */
    override fun updateOrInsert(formContentEntity: FormContentEntity): Either<Failure, Unit> =
        when (val updated = update(formContentEntity)) {
            is Either.Left -> Either.Left(updated.a)
            is Either.Right -> if (updated.b == 0) {
                // This runs only when update succeeded but matched no row. The entity already
                // carries the updatedAt that update set.
                when (val inserted = insert(formContentEntity)) {
                    is Either.Left -> Either.Left(inserted.a)
                    is Either.Right -> Either.Right(Unit)
                }
            } else {
                // One or more rows were updated, so no insert is attempted.
                Unit.toRight()
            }
        }

    /**
     * Deletes every content row of one parent form and returns how many were removed. No match
     * gives Right(0), not a failure.
     */
    override fun removeAllByFormParentId(formParentId: String): Either<Failure, Int> {
        try {
            val whereClause = "form_parent_id = ${formParentId.toSql()}"

            // As in update, the value is in the clause, so whereArgs is null.
            val deletedRows = db.activeConnection().delete(
                DbFormContentConst.TABLE,
                whereClause,
                null,
            )
            return Either.Right(deletedRows)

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

        } catch (e: SQLException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.SqlError(e))

        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.UnknownFailure(e))

        }
    }

    /**
     * Gets all form content records of one form.
     *
     * @return Either<Failure, List<FormContentEntity>>, where:
     *              Failure - in case of any error.
     *              [List<FormContentEntity>] - found records in case of success.
     */
    override fun getAllByFormId(formId: String): Either<Failure, List<FormContentEntity>> {
        try {
            val data = QueryExecutor.getList(
                db.activeConnection(),
                SelectFormContentByFormIdSql(formId),
                CursorToFormContentEntityMapper(),
            )

            // An empty table or an unknown formId gives a Right with whatever list the executor
            // built, not a Left.
            return Either.Right(data)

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

        } catch (e: SQLException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.SqlError(e))

        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.UnknownFailure(e))

        }
    }

    /**
     * Gets number of rows in the form contents table.
     *
     * @return Int - found rows count in case of success, 0 if no count was read.
     */
    override fun getTotalCount(): Either<Failure, Int> {
        try {
            val count = QueryExecutor.getItem(
                db.activeConnection(),
                SelectTotalCountFromTableSql(DbFormContentConst.TABLE),
                CursorToIntMapper(),
            )
            // If no count could be read, the result is 0 instead of a failure. Callers cannot tell
            // an empty table from a missing result.
            return Either.Right(count ?: 0)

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

        } catch (e: SQLException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.SqlError(e))

        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.UnknownFailure(e))

        }
    }

    /**
     * Deletes all data in the form contents table
     *
     * @return Int - number of deleted rows
     */
    override fun removeAll(): Either<Failure, Int> {
        try {
            // Calls the inherited overload that takes a table name. It has a different signature,
            // so this is not a recursive call to this method.
            return Either.Right(removeAll(DbFormContentConst.TABLE))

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

        } catch (e: SQLException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.SqlError(e))

        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.UnknownFailure(e))

        }
    }

}
