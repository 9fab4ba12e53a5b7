/*
 * Stores and reads forms in the local SQLite table named by DbFormsConst.TABLE, using the
 * connection that BaseLocalDbRepository exposes as db. Every method except getStep wraps its work
 * in the same try/catch ladder. Each Android SQLite exception subtype becomes its own
 * Failure.MainFailure.LocalDb case and any other exception becomes UnknownFailure, so callers get
 * an Either instead of an exception. Writes turn a FormEntity into ContentValues with
 * FormEntityToContentValuesMapper, while reads run a query object through QueryExecutor with a
 * cursor mapper. updateOrInsert relies on update reporting zero changed rows before it falls back
 * to insert.
 */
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
import com.galnodex.datamobilex.core.functional.Either.Left
import com.galnodex.datamobilex.core.functional.Either.Right
import com.galnodex.datamobilex.data.db.consts.form.DbFormsConst
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.form.CursorToFormEntityMapper
import com.galnodex.datamobilex.data.db.mappers.form.FormEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.SelectTotalCountFromTableSql
import com.galnodex.datamobilex.data.db.sql.docForm.SelectDocFormByFormIdSql
import com.galnodex.datamobilex.data.db.sql.form.SelectAllFormsSql
import com.galnodex.datamobilex.common.enums.DocStepType
import com.galnodex.datamobilex.data.db.mappers.CursorToStepEntityMapper
import com.galnodex.datamobilex.data.db.sql.docForm.SelectStepsByDocIdSql
import com.galnodex.datamobilex.domain.entities.form.FormEntity
import com.galnodex.datamobilex.domain.entities.FormEntity as StepFormEntity
import java.sql.SQLException

/**
 * databaseSource is passed to BaseLocalDbRepository, which supplies db and the removeAll(table)
 * helper used further down.
 */
class FormsRepositoryImpl(databaseSource: DatabaseSource) : BaseLocalDbRepository(databaseSource), FormsRepository {

    /**
     * Stamps createdAt on the caller's own entity, so that object carries the new timestamp after
     * the call. The Right value is the row id SQLite assigned to the new row.
     */
    override fun insert(formEntity: FormEntity): Either<Failure, Long> {
        return try {
            // Sets the creation timestamp of the form.
            formEntity.createdAt = timestampInSeconds()
            // Create the map of values.
            val insertData = FormEntityToContentValuesMapper().map(formEntity).apply {
                // Put after mapping so the column always gets the freshly stamped seconds value,
                // whatever the mapper wrote for it.
                put(DbFormsConst.CREATED_AT, formEntity.createdAt)
            }
            // Execute the database query.
            val insertedId = db.activeConnection().insertOrThrow(DbFormsConst.TABLE, null, insertData)
            Right(insertedId)
        } catch (e: SQLException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * The Right value is the number of rows whose id matched, so 0 means no stored form has this
     * id. updatedAt is stamped on the entity before mapping and put again afterwards, in the same
     * way insert handles createdAt.
     */
    override fun update(formEntity: FormEntity): Either<Failure, Int> {
        return try {
            formEntity.updatedAt = timestampInSeconds()
            val updateData = FormEntityToContentValuesMapper().map(formEntity).apply {
                put(DbFormsConst.UPDATED_AT, formEntity.updatedAt)
            }
            // The id is rendered by toSql straight into the clause and no selection arguments are
            // passed, so this string is the whole condition.
            val where = "id = ${formEntity.id.toSql()}"
            val updatedRows = db.activeConnection().update(DbFormsConst.TABLE, updateData, where, null)
            Right(updatedRows)
        } catch (e: SQLException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Failures from either step are passed on unchanged, and success carries no row count or id.
     */
    override fun updateOrInsert(formEntity: FormEntity): Either<Failure, Unit> {
        return when(val res = update(formEntity)) {
            is Left -> Left(res.a)
            is Right -> {
                when {
                    // Nothing was updated, so the form is inserted.
                    res.b == 0 -> when (val inserted = insert(formEntity)) {
                        is Left -> Left(inserted.a)
                        is Right -> Right(Unit)
                    }
                    else -> Right(Unit)
                }
            }
        }
    }

    /**
     * Deletes with no where clause, so every row of the forms table is removed. The Right value is
     * the count that delete reports.
     */
    override fun clear(): Either<Failure, Int> {
        return try {
            val deletedRows = db.activeConnection().delete(DbFormsConst.TABLE, null, null)
            Right(deletedRows)
        } catch (e: SQLException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * A null from QueryExecutor.getItem is passed on as Right(null), not turned into a failure, so
     * callers must handle a missing form themselves.
     */
    override fun getForm(id: String): Either<Failure, FormEntity?> {
        return try {
            val form: FormEntity? = QueryExecutor.getItem(
                db.activeConnection(),
                SelectDocFormByFormIdSql(id),
                CursorToFormEntityMapper()
            )
            Right(form)
        } catch (e: SQLException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Returns the list that QueryExecutor.getList builds with CursorToFormEntityMapper, in the
     * order SelectAllFormsSql yields.
     */
    override fun getAll(): Either<Failure, List<FormEntity>> {
        return try {
            val list: List<FormEntity> = QueryExecutor.getList(
                db.activeConnection(),
                SelectAllFormsSql(),
                CursorToFormEntityMapper()
            )
            Right(list)
        } catch (e: SQLException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    override fun getTotalCount(): Either<Failure, Int> {
        return try {
            val count: Int? = QueryExecutor.getItem(
                db.activeConnection(),
                SelectTotalCountFromTableSql(DbFormsConst.TABLE),
                CursorToIntMapper()
            )
            // A null count is reported as 0, so a successful result always carries a number.
            Right(count ?: 0)
        } catch (e: SQLException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Calls the inherited removeAll(table) overload on the forms table. Only the mapping of errors
     * to Failure is added here.
     */
    override fun removeAll(): Either<Failure, Int> {
        return try {
            val removed = removeAll(DbFormsConst.TABLE)
            Right(removed)
        } catch (e: SQLException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Deletes rows whose id equals the given id. The Right value is 0 when no row matched.
     */
    override fun removeByFormId(id: String): Either<Failure, Int> {
        return try {
            val where = "id = ${id.toSql()}"
            val removed = db.activeConnection().delete(DbFormsConst.TABLE, where, null)
            Right(removed)
        } catch (e: SQLException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }


    /**
     * StepFormEntity is the aliased domain.entities.FormEntity, a different type from the form
     * entity used above. Rows come from SelectStepsByDocIdSql, selected by document id and
     * DocStepType.
     */
    override fun getStepsEither(docOutId: String, type: DocStepType): Either<Failure, List<StepFormEntity>> {
        return try {
            val list: List<StepFormEntity> = QueryExecutor.getList(
                db.activeConnection(),
                SelectStepsByDocIdSql(docOutId, type),
                CursorToStepEntityMapper()
            )
            Right(list)
        } catch (e: SQLException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Unlike every other method here, this one has no try/catch, so database exceptions reach the
     * caller, and a null from getItem is returned as it is. It runs the same
     * SelectDocFormByFormIdSql query as getForm but maps rows with CursorToStepEntityMapper.
     */
    override fun getStep(id: String): StepFormEntity? {
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectDocFormByFormIdSql(id),
            CursorToStepEntityMapper()
        )
    }
}
