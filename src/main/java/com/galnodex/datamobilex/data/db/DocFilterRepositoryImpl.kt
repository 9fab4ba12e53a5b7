/*
 * Stores, reads, updates and deletes document filter rows in one local SQLite table, and reports
 * every outcome as an Either instead of throwing. Each operation takes the active connection from
 * the base repository's db and runs one statement. Filters are scoped by a document id or template
 * id together with a sort target, whose numeric value is stored as a column. Failures become Left
 * values: the removal methods map specific SQLite exception types to distinct failures, while the
 * others split into a general local-database failure and an unknown failure.
 */
package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlTimestamp
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.consts.DbDocFilterConst
import com.galnodex.datamobilex.data.db.mappers.CursorToDocFilterItemMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.DocFilterItemToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docFilterRepository.SelectCountOfEmptyRowsByDocIdQuery
import com.galnodex.datamobilex.data.db.sql.docFilterRepository.SelectDocFilterByDocIdSql
import com.galnodex.datamobilex.data.db.sql.docFilterRepository.SelectDocFilterByTemplateIdSql
import java.sql.SQLException
import java.util.Date

/**
 * Repository over the document filter table; it holds no state of its own beyond what
 * BaseLocalDbRepository supplies through databaseSource.
 */
class DocFilterRepositoryImpl(databaseSource: DatabaseSource) : BaseLocalDbRepository(databaseSource), DocFilterRepository {
    @Throws(DMException::class)
    override fun removeAll(): Int {
        // Delegates to the base class's table-wide removal, and any exception it throws reaches
        // the caller unwrapped.
        return super.removeAll(DbDocFilterConst.TABLE)
    }

    /**
     * Wraps removeAll so its count or its failure comes back as an Either.
     */
    override fun removeAllEither(): Either<Failure, Int> {
        return try {
            Either.Right(removeAll())
        } catch (e: SQLException) {
            e.printStackTrace()
            Either.Left(MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Either.Left(MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Either.Left(MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Either.Left(MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Either.Left(MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(MainFailure.UnknownFailure(e))
        }
    }

    override fun add(docFilterItem: DocFilterItem, sortTargetType: SortTargetFields): Either<Failure, Long> {
        return try {
            // The sort target is given to the mapper, so the same item can be stored once per sort
            // target.
            val params = DocFilterItemToContentValuesMapper(sortTargetType)
                .map(docFilterItem)
                .apply {
                    // The item's own id is dropped so the insert does not write it.
                    remove("id")
                    // Creation time is written as timestampInSeconds(), while updates write
                    // Date().toSqlTimestamp() into UPDATED_AT.
                    put(DbDocFilterConst.CREATED_AT, timestampInSeconds())
                }

            // insertOrThrow raises android.database.SQLException on failure instead of returning
            // -1, so the catch below receives it.
            val id = db.activeConnection().insertOrThrow(
                DbDocFilterConst.TABLE,
                null,
                params
            )
            return Either.Right(id)
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            Either.Left(MainFailure.LocalDbFailure(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Returns every filter row for the document under the given sort target, or an empty list when
     * none match.
     */
    override fun getByDocId(docId: String, sortTargetType: SortTargetFields): Either<Failure, List<DocFilterItem>> {
        return try {
            val result = QueryExecutor.getList(
                db.activeConnection(),
                SelectDocFilterByDocIdSql(docId, sortTargetType),
                CursorToDocFilterItemMapper()
            )

            return Either.Right(result)
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            Either.Left(MainFailure.LocalDbFailure(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Same as getByDocId, but selects by template id through its own query.
     */
    override fun getByTemplateId(
        templateId: String,
        sortTargetType: SortTargetFields
    ): Either<Failure, List<DocFilterItem>> {
        return try {
            val result = QueryExecutor.getList(
                db.activeConnection(),
                SelectDocFilterByTemplateIdSql(templateId, sortTargetType),
                CursorToDocFilterItemMapper()
            )

            return Either.Right(result)
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            Either.Left(MainFailure.LocalDbFailure(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(MainFailure.UnknownFailure(e))
        }
    }

    override fun updateByIdAndSortTarget(
        docFilterItem: DocFilterItem,
        sortTargetType: SortTargetFields
    ): Either<Failure, Int> {
        return try {
            val values = DocFilterItemToContentValuesMapper(sortTargetType)
                .map(docFilterItem)
                .apply {
                    // The key columns are dropped so an update never moves a row to another id,
                    // document, template or sort target.
                    remove("id")
                    remove("doc_id")
                    remove("template_id")
                    remove("sort_target_type")
                    put(DbDocFilterConst.UPDATED_AT, Date().toSqlTimestamp())
                }

            // Only the row matching both the id and the sort target changes. For example, id 5
            // with a sort target value of 2 binds to "5" and "2", and the result is 1, or 0 when
            // no such row exists.
            val rowsAffected = db.activeConnection().update(
                DbDocFilterConst.TABLE,
                values,
                "id = ? AND sort_target_type = ?",
                arrayOf(
                    docFilterItem.id.toString(),
                    sortTargetType.value.toString()
                )
            )
            Either.Right(rowsAffected)
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            Either.Left(MainFailure.LocalDbFailure(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Clears all filters of one document for a single sort target; the other sort targets of that
     * document are kept.
     */
    override fun deleteByDocIdAndSortTarget(
        docId: String,
        sortTarget: SortTargetFields
    ): Either<Failure, Int> {
        return try {
            val rowsAffected = db.activeConnection().delete(
                DbDocFilterConst.TABLE,
                "doc_id = ? AND sort_target_type = ?",
                arrayOf(docId, sortTarget.value.toString())
            )

            return Either.Right(rowsAffected)
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            Either.Left(MainFailure.LocalDbFailure(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Clears all filters of one template for a single sort target, and returns how many rows went.
     */
    override fun deleteByTemplateIdAndSortTarget(
        templateId: String,
        sortTarget: SortTargetFields
    ): Either<Failure, Int> {
        return try {
            val rowsAffected = db.activeConnection().delete(
                DbDocFilterConst.TABLE,
                "template_id = ? AND sort_target_type = ?",
                arrayOf(templateId, sortTarget.value.toString())
            )

            return Either.Right(rowsAffected)
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            Either.Left(MainFailure.LocalDbFailure(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(MainFailure.UnknownFailure(e))
        }
    }

    override fun getCountOfEmptyDocFilterByDocId(docId: String): Either<Failure, Int> {
        return try {
            val result = QueryExecutor.getItem(
                db.activeConnection(),
                SelectCountOfEmptyRowsByDocIdQuery(docId),
                CursorToIntMapper()
            )

            // A query that yields no item is reported as a count of 0, not as a failure.
            return Either.Right(result ?: 0)
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            Either.Left(MainFailure.LocalDbFailure(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(MainFailure.UnknownFailure(e))
        }
    }

    override fun removeAllByNotEmptyTemplate(): Either<Failure, Int> {
        return try {
            // Removes only template-bound rows. A row with template_id 'T1' goes, while rows whose
            // template_id is empty or NULL stay, so document-bound filters survive.
            val rowsAffected = db.activeConnection().delete(
                DbDocFilterConst.TABLE,
                "template_id <> '' AND template_id not null",
                null
            )

            Either.Right(rowsAffected)
        } catch (e: SQLException) {
            e.printStackTrace()
            Either.Left(MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Either.Left(MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Either.Left(MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Either.Left(MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Either.Left(MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(MainFailure.UnknownFailure(e))
        }
    }

    override fun removeByDocOutId(docOutIdList: List<String>): Either<Failure, Int> {
        return try {
            // The where clause is the text from toSqlIn appended to doc_id, with no bind
            // arguments, so the ids are part of the SQL string itself.
            val rowsAffected = db.activeConnection().delete(
                DbDocFilterConst.TABLE,
                "doc_id ${docOutIdList.toSqlIn()}",
                null
            )

            Either.Right(rowsAffected)
        } catch (e: SQLException) {
            e.printStackTrace()
            Either.Left(MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Either.Left(MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Either.Left(MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Either.Left(MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Either.Left(MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(MainFailure.UnknownFailure(e))
        }
    }
}
