/*
 * Stores, reads and deletes document label rows in the local SQLite database through the
 * connection that BaseLocalDbRepository exposes as db. Three operations come in two forms: a plain
 * method that lets database exceptions escape, and an Either wrapper that calls it and turns each
 * exception into a Failure. The two bulk deletes exist only in Either form and build their WHERE
 * clauses as literal SQL with no bound arguments.
 */
package com.galnodex.datamobilex.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.consts.DbDocLabelConst
import com.galnodex.datamobilex.data.db.mappers.CursorToDocLabelEntityMapper
import com.galnodex.datamobilex.data.db.mappers.DocLabelEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docLabelsRepository.SelectDocLabelByIdSql
import com.galnodex.datamobilex.domain.entities.DocLabelEntity
import java.sql.SQLException

/**
 * Implements DocLabelsRepository for the table named by DbDocLabelConst.TABLE.
 */
class DocLabelsRepositoryImpl(databaseSource: DatabaseSource) : BaseLocalDbRepository(databaseSource),
    DocLabelsRepository {

    @Throws(DMException::class)
    override fun removeAll(): Int {
        // Delegates to the base-class table-wide delete; the Int is whatever that helper reports
        // for the label table.
        return removeAll(DbDocLabelConst.TABLE)
    }

    override fun removeAllEither(): Either<Failure, Int> {
        // Callers get no exception from here: success becomes Right with the count, and each
        // caught exception has its stack trace printed, then maps to its matching Failure, with
        // anything unlisted falling through to UnknownFailure.
        return try {
            Either.Right(removeAll())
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
    override fun insert(docLabelEntity: DocLabelEntity): Long {
        // One timestamp is read so that the caller's entity and the stored row carry the same
        // createdAt; the passed object is changed as a side effect.
        val timestampedAt = timestampInSeconds()
        docLabelEntity.createdAt = timestampedAt

        // CREATED_AT is put again after mapping, so the column takes timestampedAt whatever the
        // mapper wrote for it.
        val values: ContentValues = DocLabelEntityToContentValuesMapper().map(docLabelEntity).also {
            it.put(DbDocLabelConst.CREATED_AT, timestampedAt)
        }

        // insertOrThrow returns the new row id and throws on failure instead of returning -1,
        // which lets insertEither report errors as a Left.
        return db.activeConnection().insertOrThrow(
            DbDocLabelConst.TABLE,
            null,
            values
        )
    }

    /**
     * Same exception-to-Failure mapping as removeAllEither, with the new row id on success.
     */
    override fun insertEither(docLabelEntity: DocLabelEntity): Either<Failure, Long> {
        return try {
            Either.Right(insert(docLabelEntity))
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
     * Runs the SelectDocLabelByIdSql query for id through QueryExecutor.getList, which maps each
     * cursor row to a DocLabelEntity.
     */
    @Throws(DMException::class)
    override fun getListByDocId(id: String): List<DocLabelEntity> {
        return QueryExecutor.getList(
            db.activeConnection(),
            SelectDocLabelByIdSql(id),
            CursorToDocLabelEntityMapper()
        )
    }

    /**
     * Same mapping as removeAllEither, wrapped around getListByDocId.
     */
    override fun getListByDocIdEither(id: String): Either<Failure, List<DocLabelEntity>> {
        return try {
            Either.Right(getListByDocId(id))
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

    override fun removeAllByNotEmptyTemplate(): Either<Failure, Int> {
        return try {
            // Removes template-level labels: rows with a non-empty, non-null template_id and no
            // doc_id. For example template_id 'T1' with doc_id NULL is deleted, while template_id
            // '' or doc_id 'D1' keeps the row; the result is the number of rows deleted.
            val result = db.activeConnection().delete(
                DbDocLabelConst.TABLE,
                "template_id <> '' " +
                        "AND template_id NOT NULL " +
                        "AND doc_id IS NULL",
                null
            )
            Either.Right(result)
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

    override fun removeByDocId(docOutIdList: List<String>): Either<Failure, Int> {
        return try {
            // Each list value is matched two ways, so the list may mix local document ids and
            // out_ids. With list ['A'], labels with doc_id 'A' go, and if the document table has
            // id '5' with out_id 'A', labels with doc_id '5' go as well.
            val result = db.activeConnection().delete(
                DbDocLabelConst.TABLE,
                "doc_id ${docOutIdList.toSqlIn()}" +
                        " OR doc_id IN " +
                        "(SELECT id " +
                        " FROM ${DbDocConst.TABLE} " +
                        "  WHERE out_id ${docOutIdList.toSqlIn()}" +
                        " ) ",
                null
            )
            Either.Right(result)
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
