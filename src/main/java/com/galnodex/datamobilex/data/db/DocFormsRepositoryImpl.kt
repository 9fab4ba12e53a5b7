/*
 * Stores and reads doc-form rows in one local SQLite table, using the connection that
 * BaseLocalDbRepository exposes as db. Writes go through the Android insert, update and delete
 * calls with ContentValues from DocFormEntityToContentValuesMapper. Reads hand a SQL object and a
 * cursor mapper to QueryExecutor. Each method that touches the database catches exceptions and
 * returns them as a Left holding a Failure subtype, so callers get an Either instead of a throw.
 * updateOrInsert chains the others, trying update first and falling back to insert when no row
 * matched, and the write methods stamp timestamps onto the caller's entity as a side effect.
 */
package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.Either.Left
import com.galnodex.datamobilex.core.functional.Either.Right
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.data.db.consts.docForm.DbDocFormsConst
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.docForm.CursorToDocFormEntityMapper
import com.galnodex.datamobilex.data.db.mappers.docForm.DocFormEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.SelectTotalCountFromTableSql
import com.galnodex.datamobilex.data.db.sql.docForm.SelectDocFormsByTemplateIdSql
import com.galnodex.datamobilex.data.db.sql.form.SelectDocFormByFormIdAndTemplateIdSql
import com.galnodex.datamobilex.data.db.sql.form.SelectDocFormsByDocIdOrTemplateIdSql
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import java.sql.SQLException

/**
 * Takes the DatabaseSource only to pass it to the base class; every database call below goes
 * through the inherited db and asks it for activeConnection() each time.
 */
class DocFormsRepositoryImpl(databaseSource: DatabaseSource) :
    BaseLocalDbRepository(databaseSource),
    DocFormsRepository {

    /**
     * Sets createdAt on the caller's entity to the current time in seconds, maps the entity to
     * ContentValues and then writes createdAt into the CREATED_AT column. ContentValues.put
     * replaces an existing key, so that column carries the fresh stamp whatever the mapper wrote
     * there. insertOrThrow throws on a failed insert instead of returning -1, which sends the
     * error into the catch chain below; on success the Right holds the new row id.
     */
    override fun insert(docFormEntity: DocFormEntity): Either<Failure, Long> {
        try {
            docFormEntity.createdAt = timestampInSeconds()
            val mapper = DocFormEntityToContentValuesMapper()
            val values = mapper.map(docFormEntity).apply {
                put(DbDocFormsConst.CREATED_AT, docFormEntity.createdAt)
            }
            // The null second argument is the nullColumnHack, which does nothing here because
            // values always holds at least CREATED_AT.
            val id = db.activeConnection().insertOrThrow(
                DbDocFormsConst.TABLE,
                null,
                values,
            )
            return Right(id)
        } catch (e: SQLException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Stamps updatedAt on the caller's entity, writes it into UPDATED_AT, and updates the rows
     * matching the entity's key. The key is built as literal SQL text through toSql with no
     * selection args: docId when it is set, otherwise templateId, always combined with formId and
     * formType.id. Returns the number of rows changed, which is 0 when nothing matched;
     * updateOrInsert relies on that 0.
     */
    override fun update(docFormEntity: DocFormEntity): Either<Failure, Int> {
        try {
            docFormEntity.updatedAt = timestampInSeconds()
            val mapper = DocFormEntityToContentValuesMapper()
            val values = mapper.map(docFormEntity).apply {
                put(DbDocFormsConst.UPDATED_AT, docFormEntity.updatedAt)
            }
            val docId = docFormEntity.docId
            // For a null or empty docId the clause reads template_id = (templateId via toSql) AND
            // form_id = (formId via toSql) AND form_type = (formType.id via toSql). With a
            // non-empty docId the first term becomes doc_id, and templateId then plays no part in
            // the match.
            val where = if (docId.isNullOrEmpty()) {
                "template_id = ${docFormEntity.templateId.toSql()}"
            } else {
                "doc_id = ${docId.toSql()}"
            } + " AND form_id = ${docFormEntity.formId.toSql()}" +
                    " AND form_type = ${docFormEntity.formType.id.toSql()}"

            // Update entity
            val affectedRows = db.activeConnection().update(
                DbDocFormsConst.TABLE,
                values,
                where,
                null,
            )
            return Right(affectedRows)
        } catch (e: SQLException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Builds an upsert on top of update and insert. A failed update is passed back unchanged and
     * insert is not tried. When update reports 0 affected rows, insert runs with the same entity,
     * which by then already carries the updatedAt set by update and also gets createdAt from
     * insert. Any count above 0 is a success with no insert, so matching several rows is not
     * treated as an error. The result drops both the row count and the new row id, returning only
     * Unit.
     */
    override fun updateOrInsert(docFormEntity: DocFormEntity): Either<Failure, Unit> {
        return when (val result = update(docFormEntity)) {
            is Left -> Left(result.a)
            is Right -> {
                if (result.b.toInt() == 0) {
                    // if entity is not updated, try to insert it
                    when (val insertResult = insert(docFormEntity)) {
                        is Left -> Left(insertResult.a)
                        is Right -> Right(Unit)
                    }
                } else {
                    Unit.toRight()
                }
            }
        }
    }

    /**
     * Deletes only the rows whose template_id is not null, so rows with a null template_id stay,
     * and returns how many were removed. removeAll instead passes the table name to the base
     * class's removeAll.
     */
    override fun clear(): Either<Failure, Int> {
        try {
            val affectedRows = db.activeConnection().delete(
                DbDocFormsConst.TABLE,
                "template_id is not null",
                null,
            )
            return Right(affectedRows)
        } catch (e: SQLException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Looks up one row by docId and formId through the ByDocIdAndFormId params, passing null as
     * the form type argument. getItem's result is nullable and is wrapped as it is, so a
     * Right(null) can come back and callers must tell it apart from a Left error.
     */
    override fun getDocFormByDocIdAndFormId(
        docId: String,
        formId: String
    ): Either<Failure, DocFormEntity?> {
        return try {
            val docForm =
                QueryExecutor.getItem(
                    db.activeConnection(),
                    SelectDocFormsByDocIdOrTemplateIdSql(
                        SelectDocFormsByDocIdOrTemplateIdSql.Params.ByDocIdAndFormId(
                            docId,
                            formId
                        ),
                        null,
                    ),
                    CursorToDocFormEntityMapper(),
                )
            Right(docForm)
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
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Lists the rows for a docId and forwards docFormType to the SQL builder exactly as given,
     * including null. The Right holds the list that getList builds with the entity mapper.
     */
    override fun getDocFormsByDocId(
        docId: String,
        docFormType: DocFormType?
    ): Either<Failure, List<DocFormEntity>> {
        return try {
            val docForms =
                QueryExecutor.getList(
                    db.activeConnection(),
                    SelectDocFormsByDocIdOrTemplateIdSql(
                        SelectDocFormsByDocIdOrTemplateIdSql.Params.ByDocId(docId),
                        docFormType,
                    ),
                    CursorToDocFormEntityMapper(),
                )
            Right(docForms)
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
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * This overload requires a form type and reuses the doc-or-template SQL builder with
     * ByTemplateId params. The overload below goes through SelectDocFormsByTemplateIdSql instead
     * and takes no type.
     */
    override fun getDocFormsByTemplateId(
        templateId: String,
        docFormType: DocFormType,
    ): Either<Failure, List<DocFormEntity>> {
        return try {
            val docForms = QueryExecutor.getList(
                db.activeConnection(),
                SelectDocFormsByDocIdOrTemplateIdSql(
                    SelectDocFormsByDocIdOrTemplateIdSql.Params.ByTemplateId(templateId),
                    docFormType,
                ),
                CursorToDocFormEntityMapper(),
            )
            Right(docForms)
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
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Lists the rows for a templateId with no type argument, using its own SQL class rather than
     * the doc-or-template builder.
     */
    override fun getDocFormsByTemplateId(
        templateId: String,
    ): Either<Failure, List<DocFormEntity>> {
        return try {
            val docForms =
                QueryExecutor.getList(
                    db.activeConnection(),
                    SelectDocFormsByTemplateIdSql(
                        templateId,
                    ),
                    CursorToDocFormEntityMapper(),
                )
            Right(docForms)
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
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Counts the table's rows through SelectTotalCountFromTableSql and CursorToIntMapper. A null
     * from getItem becomes 0, so the Right always holds a number and a Left appears only when an
     * exception is thrown.
     */
    override fun getTotalCount(): Either<Failure, Int> {
        return try {
            val count =
                QueryExecutor.getItem(
                    db.activeConnection(),
                    SelectTotalCountFromTableSql(
                        DbDocFormsConst.TABLE,
                    ),
                    CursorToIntMapper(),
                ) ?: 0
            Right(count)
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
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Deletes the rows whose doc_id is in docOutIdList. toSqlIn renders the list as the rest of
     * the clause after the column name, so the where text is doc_id followed by that output.
     * Returns the number of rows removed.
     */
    override fun removeByDocId(docOutIdList: List<String>): Either<Failure, Int> {
        try {
            val affectedRows = db.activeConnection().delete(
                DbDocFormsConst.TABLE,
                "doc_id ${docOutIdList.toSqlIn()}",
                null,
            )
            return Right(affectedRows)
        } catch (e: SQLException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Deletes every row with the given form_id across all docs, templates and form types, since no
     * other column is in the clause, and returns the count removed.
     */
    override fun removeByFormId(id: String): Either<Failure, Int> {
        try {
            val affectedRows = db.activeConnection().delete(
                DbDocFormsConst.TABLE,
                "form_id = ${id.toSql()}",
                null,
            )
            return Right(affectedRows)
        } catch (e: SQLException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Delegates to the inherited removeAll that takes a table name. This overload only wraps that
     * row count in Either and maps its exceptions like the other methods.
     */
    override fun removeAll(): Either<Failure, Int> {
        try {
            val affectedRows = removeAll(DbDocFormsConst.TABLE)
            return Right(affectedRows)
        } catch (e: SQLException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            return Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Finds one row by formId and templateId with an optional form type. The SQL class takes the
     * type first, then formId, then templateId, which differs from this method's parameter order,
     * so keep the arguments aligned when changing either signature. As with the other single-row
     * lookup, getItem's nullable result is wrapped as is, so a Right(null) can come back.
     */
    override fun getDocFormByFormIdAndTemplateId(
        formId: String,
        templateId: String,
        docFormType: DocFormType?,
    ): Either<Failure, DocFormEntity?> {
        return try {
            val docForm =
                QueryExecutor.getItem(
                    db.activeConnection(),
                    SelectDocFormByFormIdAndTemplateIdSql(
                        docFormType,
                        formId,
                        templateId,
                    ),
                    CursorToDocFormEntityMapper(),
                )
            Right(docForm)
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
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }
}
