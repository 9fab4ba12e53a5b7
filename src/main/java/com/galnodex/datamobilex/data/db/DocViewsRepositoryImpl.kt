/*
 * Stores and reads document view records in one local SQLite table. Each operation comes as a
 * pair: a method that works on the active connection and may throw, and an Either wrapper that
 * calls it and turns any exception into a typed Failure. Writes stamp the entity with the current
 * time in seconds before mapping it to ContentValues, so the caller's object changes as well.
 * Reads go through QueryExecutor with a select object and a cursor mapper. removeByDocId has only
 * the Either form.
 */
package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.consts.DbDocViewConst
import com.galnodex.datamobilex.data.db.mappers.CursorToDocViewEntityMapper
import com.galnodex.datamobilex.data.db.mappers.DocViewEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.select.SelectDocViewByDocAndTemplateSql
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import android.database.SQLException

/**
 * Each method calls db.activeConnection() when it needs a connection rather than keeping one in a
 * field.
 */
class DocViewsRepositoryImpl(databaseSource: DatabaseSource) : BaseLocalDbRepository(databaseSource),
    DocViewsRepository {

    @Throws(DMException::class)
    override fun removeAll(): Int {
        // Clears the whole table through the base class helper, with no filter, and returns that
        // helper's Int result unchanged.
        return removeAll(DbDocViewConst.TABLE)
    }

    override fun removeAllEither(): Either<Failure, Int> {
        // The SQLException clause catches android.database.SQLException, the base of the SQLite
        // exceptions, so it comes after them. The
        // specific clauses must stay above the final Exception clause, because the first matching
        // clause wins. Each failure is printed and returned, and nothing is rethrown.
        return try {
            // The count from removeAll passes through unchanged as Right. Anything it throws ends
            // in the first clause below whose type matches.
            Either.Right(removeAll())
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

    @Throws(DMException::class)
    override fun addDocView(docViewEntity: DocViewEntity): Long {
        // One timestamp is read and used both on the entity and in the ContentValues, so the
        // object and the row carry the same second.
        val now = timestampInSeconds()
        docViewEntity.createdAt = now
        val entityCV = DocViewEntityToContentValuesMapper().map(docViewEntity)
        // Dropping the id key means the insert does not carry whatever id the entity holds.
        entityCV.remove("id")
        // This is written after mapping, so the column holds now however the mapper writes
        // createdAt.
        entityCV.put(DbDocViewConst.CREATED_AT, now)
        // insertOrThrow returns the new row id and throws an SQLException on failure, where insert
        // would return -1 instead.
        return db.activeConnection().insertOrThrow(DbDocViewConst.TABLE, null, entityCV)
    }

    /**
     * Inserts each entity in argument order through addDocView and collects their row ids, so
     * three entities give a list of three ids and an empty call gives Right of an empty list. If
     * the second insert throws, the row from the first is not removed here, and the Left that
     * comes back carries no ids.
     */
    override fun addDocViewEither(vararg docViewEntity: DocViewEntity): Either<Failure, List<Long>> {
        return try {
            Either.Right(
                docViewEntity.map {
                    addDocView(it)
                }
            )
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

    @Throws(DMException::class)
    override fun updateDocView(docViewEntity: DocViewEntity): Int {
        val now = timestampInSeconds()
        docViewEntity.updatedAt = now
        val entityCV = DocViewEntityToContentValuesMapper().map(docViewEntity)
        entityCV.put(DbDocViewConst.UPDATED_AT, now)
        // The condition is built as text from the id through toSql, and the call passes no
        // selection arguments. update returns the number of rows changed, which is 0 when no row
        // has that id.
        val where = "id = ${docViewEntity.id.toSql()}"
        // Unlike addDocView, this keeps the id key in the values, so the id column is written
        // along with every other mapped column.
        return db.activeConnection().update(DbDocViewConst.TABLE, entityCV, where, null)
    }

    override fun updateDocViewEither(docViewEntity: DocViewEntity): Either<Failure, Int> {
        return try {
            Either.Right(updateDocView(docViewEntity))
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

    @Throws(DMException::class)
    override fun getDocViews(docOutId: String?, templateId: String?): List<DocViewEntity> {
        // Runs the select built from both ids, either of which may be null, and maps each cursor
        // row with a new mapper. What a null id matches is decided by
        // SelectDocViewByDocAndTemplateSql.
        return QueryExecutor.getList(
            db.activeConnection(),
            SelectDocViewByDocAndTemplateSql(docOutId, templateId),
            CursorToDocViewEntityMapper()
        )
    }

    override fun getDocViewsEither(
        docOutId: String?,
        templateId: String?
    ): Either<Failure, List<DocViewEntity>> {
        return try {
            Either.Right(getDocViews(docOutId, templateId))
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
     * The delete runs inside the try, so its failures reach the same Failure mapping as the other
     * wrappers. The column name doc_id is written inline here, not taken from DbDocViewConst.
     */
    override fun removeByDocId(docOutIdList: List<String>): Either<Failure, Int> {
        return try {
            Either.Right(
                db.activeConnection().delete(
                    DbDocViewConst.TABLE,
                    "doc_id ${docOutIdList.toSqlIn()}",
                    null
                )
            )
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
}
