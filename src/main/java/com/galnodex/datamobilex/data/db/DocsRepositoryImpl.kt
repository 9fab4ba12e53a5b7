/*
 * Keeps documents in the local SQLite database together with their own copies of template
 * settings. Each row in the docs table is paired with one template settings row and two part
 * settings rows, one for SELECT and one for INSERT, all linked to the document by doc_out_id.
 * Write methods create, change, rename and delete these rows as a group, and read methods run
 * query builder objects through QueryExecutor with cursor mappers. Most operations come in two
 * forms: a plain method that lets database exceptions escape, and an Either form that turns each
 * exception type into its own Failure. Every statement goes through db.activeConnection() from the
 * base repository, and within this class only insertList begins a transaction.
 */
package com.galnodex.datamobilex.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocState.DocCompletionStatus
import com.galnodex.datamobilex.common.enums.DocState.DocStatus
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlTimestamp
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.runBeforeLeft
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.consts.DbDocLabelConst
import com.galnodex.datamobilex.data.db.consts.DbDocViewConst
import com.galnodex.datamobilex.data.db.consts.DbTemplatePartSettingsConst
import com.galnodex.datamobilex.data.db.consts.DbTemplateSettingsConst
import com.galnodex.datamobilex.data.db.mappers.CursorToChildDocDataMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToDocMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToFrontolDocDataMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToLongMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToOfflineDocDataMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToStringMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToTemplateMapper
import com.galnodex.datamobilex.data.db.mappers.DocToContentValuesMapper
import com.galnodex.datamobilex.data.db.mappers.TemplateToPartSettingsContentValuesMapper
import com.galnodex.datamobilex.data.db.mappers.TemplateToTemplateSettingsContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docRepository.SelectCountOfDocsByDocOutIdSql
import com.galnodex.datamobilex.data.db.sql.docsRepository.SelectDocByOutIdSql
import com.galnodex.datamobilex.data.db.sql.docsRepository.SelectDocOutIdsQuery
import com.galnodex.datamobilex.data.db.sql.docsRepository.SelectDocsByStatusSql
import com.galnodex.datamobilex.data.db.sql.docsRepository.SelectDocsByTemplateIdSql
import com.galnodex.datamobilex.data.db.sql.docsRepository.SelectDocsByTemplateWithFilterAndSortingSql
import com.galnodex.datamobilex.data.db.sql.docsRepository.SelectFrontolDocDataByOutIdSql
import com.galnodex.datamobilex.data.db.sql.docsRepository.SelectLastDocsSortedByPrioritySql
import com.galnodex.datamobilex.data.db.sql.docsRepository.SelectLastRowIdInDocsSql
import com.galnodex.datamobilex.data.db.sql.docsRepository.SelectNewDocsSortedByCreatedTimeAndPrioritySql
import com.galnodex.datamobilex.data.db.sql.docsRepository.SelectNotUnloadedOutIdByTemplateIdSql
import com.galnodex.datamobilex.data.db.sql.docsRepository.SelectOfflineDocDataByOutIdSql
import com.galnodex.datamobilex.data.db.sql.docsRepository.SelectOutIdByBarcodeSql
import com.galnodex.datamobilex.data.db.sql.docsRepository.SelectOutIdByTemplateIdSql
import com.galnodex.datamobilex.data.db.sql.docsRepository.SelectPinnedDocsSortedByPrioritySql
import com.galnodex.datamobilex.data.db.sql.docsRepository.SelectQtyByTemplateSql
import com.galnodex.datamobilex.data.db.sql.select.SelectChildDocsByParentSql
import com.galnodex.datamobilex.data.db.sql.select.SelectUnloadedDocOutIdsByDateSql
import com.galnodex.datamobilex.domain.entities.ChildDocData
import com.galnodex.datamobilex.domain.entities.FrontolDocData
import com.galnodex.datamobilex.domain.entities.OfflineDocData
import com.galnodex.datamobilex.domain.entities.TemplateEntity
import java.sql.SQLException
import java.util.Date
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf

/**
 * Implements DocsRepository on top of BaseLocalDbRepository, which supplies db. resourcesProvider
 * is used only by the two template query builders in getByTemplate and getQtyByTemplate.
 */
class DocsRepositoryImpl(
    private val resourcesProvider: ResourcesProvider,
    databaseSource: DatabaseSource
) : BaseLocalDbRepository(databaseSource), DocsRepository {

    /**
     * Stamps the document and its template with one created-at value in seconds, then writes four
     * rows: the doc, its template settings, and its SELECT and INSERT part settings, each settings
     * row linked by doc.outID. Only the docs row id is returned, and the results of the three
     * settings inserts are dropped. The doc object is changed in place, so the caller sees the new
     * createdAt. The casts to TemplateEntity throw ClassCastException for any other Template
     * implementation, and insertEither reports that as UnknownFailure.
     */
    override fun insert(doc: Doc): Long {
        // The template's created_at copies the doc's value, so all four rows carry the same
        // second.
        doc.createdAt = timestampInSeconds()
        doc.template.createdAt = doc.createdAt

        // docs
        val insertedID = db.activeConnection().insert(
            DbDocConst.TABLE, null,
            DocToContentValuesMapper().map(doc).apply { put(DbDocConst.CREATED_AT, doc.createdAt) }
        )

        // docs  template settings
        db.activeConnection().insert(
            DbTemplateSettingsConst.TABLE, null,
            TemplateToTemplateSettingsContentValuesMapper(docOutId = doc.outID).map(
                doc.template as TemplateEntity
            ).apply {
                // put adds or overwrites CREATED_AT after mapping, so the settings row gets the
                // same creation stamp as the doc.
                put(
                    DbTemplateSettingsConst.CREATED_AT, doc.template.createdAt
                )
            }
        )

        // document parts template settings
        db.activeConnection().insert(
            DbTemplatePartSettingsConst.TABLE, null,
            TemplateToPartSettingsContentValuesMapper(
                operationType = OperationType.SELECT, docOutId = doc.outID
            ).map(doc.template as TemplateEntity).apply {
                // The SELECT part row and the INSERT part row below come from the same mapper
                // class and differ only in operationType, so insert leaves exactly one row of each
                // type for the document.
                put(
                    DbTemplatePartSettingsConst.CREATED_AT, doc.template.createdAt
                )
            })

        // Second part settings row, for INSERT. update, setOffline and updateWithTemplateSettings
        // find it later by doc_out_id plus operation_type, so both rows must exist for those
        // updates to change anything.
        db.activeConnection().insert(
            DbTemplatePartSettingsConst.TABLE, null,
            TemplateToPartSettingsContentValuesMapper(
                operationType = OperationType.INSERT, docOutId = doc.outID
            ).map(doc.template as TemplateEntity).apply {
                put(
                    DbTemplatePartSettingsConst.CREATED_AT, doc.template.createdAt
                )
            })

        // Row id of the new docs row. SQLiteDatabase.insert returns -1 for a row it could not
        // insert instead of throwing, so -1 can reach the caller here.
        return insertedID
    }

    /**
     * Maps the exceptions from insert to Failure values in a fixed order. Each listed Android
     * SQLite exception gets its own LocalDb failure, and anything else falls through to
     * UnknownFailure. java.sql.SQLException is the JDBC type and is not part of the Android SQLite
     * exception tree, so the Android exceptions never reach the first branch. Exception is caught
     * last because catching it earlier would hide the specific cases. The same chain of catches is
     * repeated in every Either method of this class.
     */
    override fun insertEither(doc: Doc): Either<Failure, Long> = try {
        insert(doc).toRight()
    } catch (e: SQLException) {
        // Each branch prints the stack trace before returning, so the error still shows in the log
        // even though the caller gets only a Left.
        e.printStackTrace()
        // SqlError wraps the JDBC exception as it is.
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        // SQLite raises a datatype mismatch when a value cannot be stored in its column, for
        // example text given for an integer primary key.
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        // Raised when the database is locked by another connection. Returning it as DatabaseLocked
        // lets callers tell it apart from an error in the statement itself.
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        // Corruption is only reported here. The database file is left as it is.
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        // Constraint violations, such as a duplicate value in a unique column, arrive here when
        // the called code throws them.
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        // Any other exception ends here, including ClassCastException from the TemplateEntity
        // casts in insert.
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Inserts all documents inside one transaction on the active connection. Each insertion is
     * wrapped in a lambda so runBeforeLeft can run them in order and stop at the first Left. On a
     * Left the transaction is never marked successful, so endTransaction in finally rolls back
     * every row written so far, including the rows of earlier documents. Example: with three docs
     * where the second hits a constraint violation, the result is Left(ConstraintError) and none
     * of the three docs remain.
     */
    override fun insertList(list: List<Doc>): Either<Failure, Boolean> = try {
        // Begins before any insert so the whole batch, including the three settings rows each
        // insert writes, shares one transaction.
        db.activeConnection().beginTransaction()

        // inserts run one by one until the first failure
        when (val result = list.map { { insertEither(it) } }.runBeforeLeft()) {
            is Either.Left -> Either.Left(result.a)

            is Either.Right -> {
                // result.b is the flag produced by runBeforeLeft. If it is false, the method
                // returns Right(false), setTransactionSuccessful is never called and the batch is
                // rolled back.
                val isSuccess = result.b

                if (isSuccess) {
                    // Marks the transaction for commit. The commit itself happens in
                    // endTransaction in the finally block.
                    db.activeConnection().setTransactionSuccessful()
                }

                // Right(true) is returned only for a batch that will be committed.
                isSuccess.toRight()
            }
        }
    } catch (e: Exception) {
        // Catches exceptions raised outside insertEither, for example from beginTransaction or
        // setTransactionSuccessful. They are reported as the general LocalDbFailure, not as the
        // per-type failures.
        e.printStackTrace()
        Failure.MainFailure.LocalDbFailure(e).toLeft()
    } finally {
        // Runs on every path. Without a successful mark, Android's endTransaction rolls the
        // transaction back.
        db.activeConnection().endTransaction()
    }

    /**
     * Clears stored document data in three steps and adds up the deleted rows: per-document
     * template settings, per-document part settings, then the docs table. Settings rows whose
     * doc_out_id is NULL are kept, so template-level settings survive. Each step returns early on
     * a Left, and no transaction wraps the steps, so rows deleted by earlier steps stay deleted.
     * Example: 2 template settings rows, 4 part rows and 2 docs give Right(8).
     */
    override fun removeAll(): Either<Failure, Int> {
        // Declared var so the next two counts can be added to it. The when returns from the whole
        // method on a Left.
        var totalRowsDeleted = when (val result = removeAllNonNullDocOutIdTemplateSettings()) {
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> result.b
        }

        // Part settings rows are counted in too, so each document normally adds two rows here.
        totalRowsDeleted += when (val result = removeAllNonNullDocOutIdPartSettings()) {
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> result.b
        }

        // removeAllEither comes from the base repository and receives the docs table name. Its
        // count is added last.
        totalRowsDeleted += when (val result = removeAllEither(DbDocConst.TABLE)) {
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> result.b
        }

        // The total mixes rows from three tables, so it is not a count of documents.
        return totalRowsDeleted.toRight()
    }

    /**
     * Deletes only the template settings rows that belong to a document, and keeps the rows whose
     * doc_out_id is NULL. Uses the same chain of catches as insertEither.
     */
    private fun removeAllNonNullDocOutIdTemplateSettings(): Either<Failure, Int> = try {
        db.activeConnection().delete(
            DbTemplateSettingsConst.TABLE, "doc_out_id IS NOT NULL", null
        ).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Applies the same doc_out_id IS NOT NULL filter to the part settings table, removing both the
     * SELECT and the INSERT row of every document.
     */
    private fun removeAllNonNullDocOutIdPartSettings(): Either<Failure, Int> = try {
        db.activeConnection().delete(
            DbTemplatePartSettingsConst.TABLE,
            "doc_out_id IS NOT NULL",
            null
        ).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Rewrites a stored document and its three settings rows from the in-memory doc. Each settings
     * row is found by doc_out_id and template_id, plus operation_type for the part rows, so if
     * doc.template.id differs from the stored template id these updates match no rows. Columns
     * removed from the mapped ContentValues keep their stored values. Returns the number of doc
     * rows changed, and the three settings counts are discarded. Values go into the WHERE text
     * through toSql rather than as bound arguments, so selectionArgs stays null.
     */
    override fun update(doc: Doc): Int {
        // updated_at here is seconds from timestampInSeconds, shared by the doc and its template.
        // The single-column updates below write Date().toSqlTimestamp() instead.
        doc.updatedAt = timestampInSeconds()
        doc.template.updatedAt = doc.updatedAt

        // docs template settings
        val selectionTemplateSettings = with(StringBuilder()) {
            "|doc_out_id = ${doc.outID.toSql()}".appendTo(this)
            "| AND template_id = ${doc.template.id.toSql()}".appendTo(this)
            // The text gathered by appendTo becomes the WHERE clause for the template settings
            // row.
            toString()
        }
        // Matches the template settings row that insert wrote for this doc and template.
        db.activeConnection().update(
            DbTemplateSettingsConst.TABLE,
            TemplateToTemplateSettingsContentValuesMapper(docOutId = doc.outID).map(
                doc.template as TemplateEntity
            ).apply {
                // Removing id keeps the existing primary key of the row unchanged.
                remove("id")
                // The next three flags are written by updateFastScanMode, updateUserFiltersUsage
                // and updateIsScanKmOnly. Removing them stops a full update from resetting those
                // choices to whatever the in-memory template holds.
                remove("is_fast_scan_mode")
                remove("is_use_user_filters")
                remove("marking_is_scan_km_only")
            }, selectionTemplateSettings, null
        )

        // part(SELECT) template settings
        val selectionSelectPartTemplateSettings = with(StringBuilder()) {
            "|doc_out_id = ${doc.outID.toSql()}".appendTo(this)
            "| AND template_id = ${doc.template.id.toSql()}".appendTo(this)
            "| AND operation_type = ${OperationType.SELECT.value.toSql()}".appendTo(this)
            // The operation_type condition separates the SELECT row from the INSERT row that has
            // the same doc and template.
            toString()
        }
        // Updates only the SELECT part row of this document.
        db.activeConnection().update(
            DbTemplatePartSettingsConst.TABLE,
            TemplateToPartSettingsContentValuesMapper(
                operationType = OperationType.SELECT, docOutId = doc.outID
            ).map(doc.template as TemplateEntity).apply {
                // operation_type is the key that tells the two part rows apart, so it must not
                // change through this update.
                remove("id")
                remove("operation_type")
            }, selectionSelectPartTemplateSettings, null
        )

        // part(INSERT) template settings
        val selectionInsertPartTemplateSettings = with(StringBuilder()) {
            "|doc_out_id = ${doc.outID.toSql()}".appendTo(this)
            "| AND template_id = ${doc.template.id.toSql()}".appendTo(this)
            "| AND operation_type = ${OperationType.INSERT.value.toSql()}".appendTo(this)
            // Same conditions with INSERT as the operation type.
            toString()
        }
        // Updates only the INSERT part row, mirroring the SELECT update above.
        db.activeConnection().update(
            DbTemplatePartSettingsConst.TABLE,
            TemplateToPartSettingsContentValuesMapper(
                operationType = OperationType.INSERT, docOutId = doc.outID
            ).map(doc.template as TemplateEntity).apply {
                remove("id")
                remove("operation_type")
            }, selectionInsertPartTemplateSettings, null
        )

        // updating doc
        val selection = with(StringBuilder()) {
            "|out_id = ${doc.outID.toSql()}".appendTo(this)
            "| AND parent_doc_out_id = ${doc.parentDocOutId.toSql()}".appendToIf(
                this,
                doc.parentDocOutId.isNotEmpty()
            )
            // Example: outID D1 with parent P1 matches only rows where out_id is D1 and
            // parent_doc_out_id is P1. With an empty parent, the parent condition is left out and
            // any row with out_id D1 matches.
            toString()
        }
        // The count returned to the caller comes from this doc update alone.
        return db.activeConnection().update(
            DbDocConst.TABLE, DocToContentValuesMapper().map(doc).apply {
                // out_id is the lookup key and changes only through updateOutId. is_local changes
                // on stored rows only through updateLocal. parent_doc_group_type keeps its stored
                // value.
                remove("out_id")
                remove("is_local")
                remove("parent_doc_group_type")
            }, selection, null
        )
    }

    /**
     * Either form of update. The Right value is the doc row count only, so Right(0) means no doc
     * matched, even if settings rows were changed.
     */
    override fun updateEither(doc: Doc): Either<Failure, Int> = try {
        update(doc).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Deletes a document's template settings, part settings and doc row, all matched by the same
     * id passed as a bound argument. The settings rows go first. The return counts only deleted
     * doc rows, so 0 means the doc was not there, even when settings rows with that id were
     * removed.
     */
    override fun removeByOutId(docOutId: String): Int {
        // docs template settings
        val selectionTemplateSettings = "doc_out_id = ?"
        // Removes the template settings copy owned by this document.
        db.activeConnection().delete(
            DbTemplateSettingsConst.TABLE, selectionTemplateSettings, arrayOf(docOutId)
        )

        // document parts template settings
        val selectionTemplatePartSettings = "doc_out_id = ?"
        // Matches only doc_out_id, so the SELECT and the INSERT part rows are removed in one
        // statement.
        db.activeConnection().delete(
            DbTemplatePartSettingsConst.TABLE, selectionTemplatePartSettings, arrayOf(docOutId)
        )

        // doc
        val selection = "out_id = ?"
        // The doc row is deleted last, and its count is the result.
        return db.activeConnection().delete(DbDocConst.TABLE, selection, arrayOf(docOutId))
    }

    /**
     * Either form of removeByOutId with the usual exception mapping.
     */
    override fun removeByOutIdEither(docOutId: String): Either<Failure, Int> = try {
        removeByOutId(docOutId).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Deletes the doc rows whose out_id is returned by the SelectUnloadedDocOutIdsByDateSql query
     * for the given cutoff. The query text is embedded in the IN clause, so SQLite runs it inside
     * the same DELETE statement. The result is true only if at least one row was deleted, so
     * having nothing to delete gives Right(false), not a failure.
     */
    override fun deleteUnloadedDocsByTime(unloadedDateLessThan: Long): Either<Failure, Boolean> =
        try {
            // The cutoff is passed to the query builder unchanged, so it must use the unit that
            // query compares against.
            val unloadedDocsIDsQuery = SelectUnloadedDocOutIdsByDateSql(unloadedDateLessThan).query

            // selectionArgs stays null because the subquery text already holds its values.
            val selection = "out_id IN ($unloadedDocsIDsQuery)"

            (db.activeConnection().delete(DbDocConst.TABLE, selection, null) > 0).toRight()
        } catch (e: SQLException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.SqlError(e).toLeft()
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.MainFailure.UnknownFailure(e).toLeft()
        }

    /**
     * Sets is_finished from isUnloaded. unloaded_at is written only when marking true, so setting
     * the flag back to false keeps the last unloaded time. Example: (D1, true, 500) sets
     * is_finished to true and unloaded_at to 500, then (D1, false, 900) sets is_finished to false
     * and leaves unloaded_at at 500. Returns the number of rows changed.
     */
    override fun updateIsUnloaded(
        docOutId: String, isUnloaded: Boolean, unloadedAt: Long
    ): Either<Failure, Int> = try {
        val contentValues = ContentValues()
        // Android binds a Boolean ContentValues entry as 1 or 0 in SQLite.
        contentValues.put("is_finished", isUnloaded)

        if (isUnloaded) {
            // unloadedAt is stored as given. It is ignored when isUnloaded is false.
            contentValues.put("unloaded_at", unloadedAt)
        }

        // updated_at uses the Date().toSqlTimestamp() form here, not the seconds value written by
        // insert and update.
        contentValues.put(DbDocConst.UPDATED_AT, Date().toSqlTimestamp())

        // The out_id is bound through the argument array, not written into the SQL text.
        db.activeConnection().update(
            DbDocConst.TABLE, contentValues, "out_id = ?", arrayOf(docOutId)
        ).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Loads summary data for documents linked to a parent document, with the finished flag and an
     * optional search text passed to SelectChildDocsByParentSql. Each cursor row becomes one
     * ChildDocData through CursorToChildDocDataMapper.
     */
    override fun getChildDocsByParentId(
        parentDocOutId: String, isFinished: Boolean, searchFilter: String?
    ): Either<Failure, List<ChildDocData>> = try {
        QueryExecutor.getList(
            db.activeConnection(), SelectChildDocsByParentSql(
                parentDocOutId = parentDocOutId, isFinished = isFinished, searchFilter = searchFilter
            ), CursorToChildDocDataMapper()
        ).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Returns the out_id strings that SelectDocOutIdsQuery yields, one per cursor row. Database
     * errors are thrown here, and getAllIdsEither returns them as a Left.
     */
    override fun getAllIds(): List<String> {
        return QueryExecutor.getList(db.activeConnection(), SelectDocOutIdsQuery(), CursorToStringMapper())
    }

    /**
     * Either form of getAllIds.
     */
    override fun getAllIdsEither(): Either<Failure, List<String>> = try {
        getAllIds().toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Lists the documents of one template, one page at a time. The filters, resourcesProvider,
     * limit and offset all go to SelectDocsByTemplateWithFilterAndSortingSql, which builds the
     * filtering and sorting. For example, limit 20 with offset 40 asks for the third page of
     * twenty. Rows are mapped with the template mapper in document mode and with attributes off.
     */
    override fun getByTemplate(
        templateId: String,
        templateName: String,
        templateFilterItem: TemplateFilterItem?,
        parentDocOutId: String?,
        completionStatus: DocCompletionStatus?,
        additionalStatus: DocStatus?,
        isMultiDoc: Boolean?,
        limit: Int,
        offset: Int,
        isUseAttributes: Boolean,
        searchFilter: String?,
        warehouseId: String?,
        clientId: String?,
    ): Either<Failure, List<Doc>> = try {
        // QueryExecutor runs the built query on the active connection and maps every row with the
        // mapper below.
        QueryExecutor.getList(
            db.activeConnection(),
            SelectDocsByTemplateWithFilterAndSortingSql(
                resourcesProvider = resourcesProvider,
                templateId = templateId,
                templateName = templateName,
                templateFilterItem = templateFilterItem,
                parentDocOutId = parentDocOutId,
                completionStatus = completionStatus,
                additionalStatus = additionalStatus,
                isMultiDoc = isMultiDoc,
                limit = limit,
                offset = offset,
                searchFilter = searchFilter,
                warehouseId = warehouseId,
                clientId = clientId
            ),
            CursorToDocMapper(templateMapper = CursorToTemplateMapper(isFromDoc = true), isUseAttributes = false)
        ).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Reads one document by out_id in two stages. The try produces Either<Failure, Doc?>, so
     * database errors become Lefts. The when then turns a null Doc into DocNotFoundFailure, so a
     * Right never holds null. isUseAttributes is passed to the doc mapper as given.
     */
    override fun getByOutId(outId: String, isUseAttributes: Boolean): Either<Failure, Doc> {
        val result: Either<Failure, Doc?> = try {
            // isFromDoc = true makes the template mapper read the document's own settings columns
            // from the joined row.
            QueryExecutor.getItem(
                db.activeConnection(), SelectDocByOutIdSql(outId), CursorToDocMapper(
                    templateMapper = CursorToTemplateMapper(isFromDoc = true),
                    isUseAttributes = isUseAttributes
                )
            ).toRight()
        } catch (e: SQLException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.SqlError(e).toLeft()
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.MainFailure.UnknownFailure(e).toLeft()
        }

        // Keeps a failed query apart from a missing document. The not-found failure here carries
        // no id, unlike the one in getOutIdByBarcodeEither.
        return when (result) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> result.b?.toRight() ?: Failure.FeatureFailure.DocNotFoundFailure().toLeft()
        }
    }

    /**
     * Deletes the template settings, part settings and doc rows for every id in the list. Each
     * WHERE clause is built with toSqlIn, so the ids are written into the SQL text instead of
     * being bound. Returns the number of doc rows deleted.
     */
    override fun removeByDocOutId(docOutIdList: List<String>): Either<Failure, Int> {
        // docs template settings
        val selectionTemplateSettings =
            "doc_out_id ${docOutIdList.toSqlIn()}"
        // Template settings copies of every listed document.
        db.activeConnection().delete(DbTemplateSettingsConst.TABLE, selectionTemplateSettings, null)

        // template part settings
        val selectionTemplatePartSettings =
            "doc_out_id ${docOutIdList.toSqlIn()}"
        // Both part rows of every listed document.
        db.activeConnection().delete(DbTemplatePartSettingsConst.TABLE, selectionTemplatePartSettings, null)

        return try {
            // Doc rows go last. Their count becomes the Right value.
            val itemsRemoved =
                db.activeConnection().delete(DbDocConst.TABLE, "out_id ${docOutIdList.toSqlIn()}", null)

            itemsRemoved.toRight()
        } catch (e: SQLException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.SqlError(e).toLeft()
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.MainFailure.UnknownFailure(e).toLeft()
        }
    }

    /**
     * Looks up the out_id of the document matching a barcode. The result is null when the query
     * yields no value.
     */
    override fun getOutIdByBarcode(barcode: String): String? = QueryExecutor.getItem(db.activeConnection(),
        SelectOutIdByBarcodeSql(barcode), CursorToStringMapper())

    /**
     * Wraps the barcode lookup and turns a missing match into DocNotFoundFailure carrying the
     * barcode.
     */
    override fun getOutIdByBarcodeEither(barcode: String): Either<Failure, String> {
        val result: Either<Failure, String?> = try {
            getOutIdByBarcode(barcode).toRight()
        } catch (e: SQLException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.SqlError(e).toLeft()
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.MainFailure.UnknownFailure(e).toLeft()
        }

        // A null out_id becomes a Left, so a Right here always holds a found id.
        return when (result) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> result.b?.toRight() ?: Failure.FeatureFailure.DocNotFoundFailure(barcode).toLeft()
        }
    }

    /**
     * All document out_ids that SelectOutIdByTemplateIdSql returns for one template.
     */
    override fun getOutIdsByTemplateId(templateId: String): List<String> {
        return QueryExecutor.getList(
            db.activeConnection(), SelectOutIdByTemplateIdSql(templateId), CursorToStringMapper()
        )
    }

    /**
     * Either form of getOutIdsByTemplateId.
     */
    override fun getOutIdsByTemplateIdEither(templateId: String): Either<Failure, List<String>> =
        try {
            getOutIdsByTemplateId(templateId).toRight()
        } catch (e: SQLException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.SqlError(e).toLeft()
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.MainFailure.UnknownFailure(e).toLeft()
        }

    /**
     * Same shape as getOutIdsByTemplateId. SelectNotUnloadedOutIdByTemplateIdSql decides which of
     * the template's documents are returned.
     */
    override fun getNotUnloadedOutIdsByTemplateId(templateId: String): List<String> {
        return QueryExecutor.getList(db.activeConnection(),
            SelectNotUnloadedOutIdByTemplateIdSql(templateId), CursorToStringMapper())
    }

    /**
     * Either form of getNotUnloadedOutIdsByTemplateId.
     */
    override fun getNotUnloadedOutIdsByTemplateIdEither(templateId: String): Either<Failure, List<String>> =
        try {
            getNotUnloadedOutIdsByTemplateId(templateId).toRight()
        } catch (e: SQLException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.SqlError(e).toLeft()
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.MainFailure.UnknownFailure(e).toLeft()
        }

    /**
     * Removes every document of a template together with their settings. The settings deletes
     * require doc_out_id IS NOT NULL, so the template's own settings rows, which belong to no
     * document, are kept. Doc rows are matched by template_id alone. templateId enters the SQL
     * text through toSql, and the returned count covers doc rows only.
     */
    override fun removeDocsByTemplateId(templateId: String): Int {
        // docs template settings
        val selectionTemplateSettings = "template_id = ${templateId.toSql()} AND doc_out_id IS NOT NULL"
        // Only the per-document template settings copies are removed, not the template's own row.
        db.activeConnection().delete(DbTemplateSettingsConst.TABLE, selectionTemplateSettings, null)

        // template part settings
        val selectionTemplatePartSettings = "template_id = ${templateId.toSql()} AND doc_out_id IS NOT NULL"
        // The same condition applied to part settings removes both operation types for each
        // document.
        db.activeConnection().delete(DbTemplatePartSettingsConst.TABLE, selectionTemplatePartSettings, null)

        // The docs table has no doc_out_id condition, because every row in it is a document.
        val selection = "template_id = ${templateId.toSql()}"
        return db.activeConnection().delete(DbDocConst.TABLE, selection, null)
    }

    /**
     * Either form of removeDocsByTemplateId.
     */
    override fun removeDocsByTemplateIdEither(templateId: String): Either<Failure, Int> = try {
        removeDocsByTemplateId(templateId).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Counts documents with the same filters as getByTemplate, except for limit, offset,
     * isMultiDoc and isUseAttributes, so the count covers all pages. When the query yields no
     * value the result is 0, so Right(0) also covers an empty result.
     */
    override fun getQtyByTemplate(
        templateId: String,
        templateName: String,
        templateFilterItem: TemplateFilterItem?,
        parentDocOutId: String?,
        completionStatus: DocCompletionStatus?,
        additionalStatus: DocStatus?,
        searchFilter: String?,
        warehouseId: String?,
        clientId: String?,
    ): Either<Failure, Int> = try {
        (QueryExecutor.getItem(
            db.activeConnection(),
            SelectQtyByTemplateSql(
                resourcesProvider = resourcesProvider,
                templateId = templateId,
                templateName = templateName,
                templateFilterItem = templateFilterItem,
                parentDocOutId = parentDocOutId,
                completionStatus = completionStatus,
                additionalStatus = additionalStatus,
                searchFilter = searchFilter,
                warehouseId = warehouseId,
                clientId = clientId
            ),
            CursorToIntMapper()
        ) ?: 0).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Returns the value from SelectLastRowIdInDocsSql, or 0 when the query yields no value.
     */
    override fun getLastRowId(): Long =
        QueryExecutor.getItem(db.activeConnection(), SelectLastRowIdInDocsSql(), CursorToLongMapper()) ?: 0L

    /**
     * Writes docStatus.value into the status column and refreshes updated_at for the doc with this
     * out_id. Returns the number of rows changed.
     */
    override fun updateIsNew(
        docOutId: String, docStatus: DocStatus
    ): Int {
        val contentValues = ContentValues()
        // The enum is stored by its value, not by its name.
        contentValues.put("status", docStatus.value)

        contentValues.put(DbDocConst.UPDATED_AT, Date().toSqlTimestamp())

        // Bound out_id, so an unknown id changes nothing and returns 0.
        return db.activeConnection().update(
            DbDocConst.TABLE, contentValues, "out_id = ?", arrayOf(docOutId)
        )
    }

    /**
     * Either form of updateIsNew.
     */
    override fun updateIsNewEither(
        docOutId: String, docStatus: DocStatus
    ): Either<Failure, Int> = try {
        updateIsNew(docOutId, docStatus).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Renames a document's id across all three tables so that its settings stay linked. The
     * settings rows are moved first and the doc row last. Each update binds currentOutId, and the
     * return is the doc row count. Example: currentOutId tmp-1 and newOutId A-100 move the
     * template settings row, both part rows and the doc row to A-100.
     */
    override fun updateOutId(currentOutId: String, newOutId: String): Int {
        // template settings
        val settingsContentValues = ContentValues().apply {
            // Only the link column and updated_at change on the template settings row.
            put("doc_out_id", newOutId)
            put(DbDocConst.UPDATED_AT, Date().toSqlTimestamp())
        }

        // Matches the settings copy by its old doc_out_id.
        db.activeConnection().update(
            DbTemplateSettingsConst.TABLE,
            settingsContentValues,
            "doc_out_id = ?",
            arrayOf(currentOutId)
        )

        // template part settings
        val partsContentValues = ContentValues().apply {
            // Both part rows share the doc_out_id, so one update moves them together.
            put("doc_out_id", newOutId)
            put(DbDocConst.UPDATED_AT, Date().toSqlTimestamp())
        }

        // Part rows are matched by the old id, without checking operation_type.
        db.activeConnection().update(
            DbTemplatePartSettingsConst.TABLE,
            partsContentValues,
            "doc_out_id = ?",
            arrayOf(currentOutId)
        )

        // doc
        val docContentValues = ContentValues().apply {
            // The docs row itself changes its key column out_id.
            put("out_id", newOutId)
            put(DbDocConst.UPDATED_AT, Date().toSqlTimestamp())
        }

        // The doc row is renamed last, and its count is the result.
        return db.activeConnection().update(
            DbDocConst.TABLE,
            docContentValues,
            "out_id = ?",
            arrayOf(currentOutId)
        )
    }

    /**
     * Either form of updateOutId.
     */
    override fun updateOutIdEither(
        currentOutId: String, newOutId: String
    ): Either<Failure, Int> = try {
        updateOutId(currentOutId, newOutId).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Sets is_local for one doc and refreshes updated_at. update removes is_local from its values,
     * so this is the method here that changes it on an existing row.
     */
    override fun updateLocal(
        outId: String, isLocal: Boolean
    ): Int {
        val contentValues = ContentValues()
        contentValues.put("is_local", isLocal)
        contentValues.put(DbDocConst.UPDATED_AT, Date().toSqlTimestamp())

        return db.activeConnection().update(
            DbDocConst.TABLE, contentValues, "out_id = ?", arrayOf(outId)
        )
    }

    /**
     * Either form of updateLocal.
     */
    override fun updateLocalEither(
        outId: String, isLocal: Boolean
    ): Either<Failure, Int> = try {
        updateLocal(outId, isLocal).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Sets filter_type on every part settings row of the template. There is no operation_type or
     * doc_out_id condition, so SELECT and INSERT rows change together, for documents and for the
     * template itself. For example, three documents with two part rows each give 6, plus any rows
     * that have no document.
     */
    override fun updateFilterForTemplate(templateId: String, filter: DMDocFilters): Int {
        val contentValues = ContentValues().apply {
            // The filter is stored by its enum value.
            put("filter_type", filter.value)
            put(DbTemplatePartSettingsConst.UPDATED_AT, Date().toSqlTimestamp())
        }

        // The template id is bound, and the result counts every matched part row.
        return db.activeConnection().update(
            DbTemplatePartSettingsConst.TABLE,
            contentValues,
            "template_id = ?",
            arrayOf(templateId)
        )
    }

    /**
     * Either form of updateFilterForTemplate.
     */
    override fun updateFilterForTemplateEither(
        templateId: String, filter: DMDocFilters
    ): Either<Failure, Int> = try {
        updateFilterForTemplate(templateId, filter).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Sets is_fast_scan_mode on the template settings copies owned by this template's documents.
     * doc_out_id IS NOT NULL excludes the template's own row. update removes this column from its
     * values, so the setting survives later full updates of a document.
     */
    override fun updateFastScanMode(
        templateId: String, isFastScanMode: Boolean
    ): Either<Failure, Int> = try {
        val contentValues = ContentValues().apply {
            put("is_fast_scan_mode", isFastScanMode)
            put(DbDocConst.UPDATED_AT, Date().toSqlTimestamp())
        }

        // Only the template id is bound. The NULL check is part of the SQL text.
        val selection = "template_id = ? AND doc_out_id IS NOT NULL"
        val updatedCount = db.activeConnection().update(
            DbTemplateSettingsConst.TABLE, contentValues, selection, arrayOf(templateId)
        )

        // The count equals the number of documents of the template that have a settings copy.
        updatedCount.toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Sets is_use_user_filters on the per-document template settings copies of a template. Like
     * the fast scan flag, update does not overwrite it.
     */
    override fun updateUserFiltersUsage(
        templateId: String, isUseUserFilters: Boolean
    ): Either<Failure, Int> = try {
        val contentValues = ContentValues().apply {
            put("is_use_user_filters", isUseUserFilters)
            put(DbDocConst.UPDATED_AT, Date().toSqlTimestamp())
        }

        // The same selection as updateFastScanMode: the template's documents only.
        val selection = "template_id = ? AND doc_out_id IS NOT NULL"
        val updatedCount = db.activeConnection().update(
            DbTemplateSettingsConst.TABLE, contentValues, selection, arrayOf(templateId)
        )

        updatedCount.toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Sets marking_is_scan_km_only on the per-document template settings copies of a template.
     * update leaves this column as stored.
     */
    override fun updateIsScanKmOnly(
        templateId: String, isScanKmOnly: Boolean
    ): Either<Failure, Int> = try {
        val contentValues = ContentValues().apply {
            put("marking_is_scan_km_only", isScanKmOnly)
            put(DbDocConst.UPDATED_AT, Date().toSqlTimestamp())
        }

        // Rows without a document keep their value.
        val selection = "template_id = ? AND doc_out_id IS NOT NULL"
        val updatedCount = db.activeConnection().update(
            DbTemplateSettingsConst.TABLE, contentValues, selection, arrayOf(templateId)
        )

        updatedCount.toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Stores groupLastRequestDate unchanged in group_last_request_date on one doc row and
     * refreshes updated_at.
     */
    override fun updateGroupLastRequestDate(
        docOutId: String, groupLastRequestDate: Long
    ): Either<Failure, Int> = try {
        val contentValues = ContentValues().apply {
            put("group_last_request_date", groupLastRequestDate)
            put(DbDocConst.UPDATED_AT, Date().toSqlTimestamp())
        }

        // Matches the doc by out_id with a bound argument.
        val selection = "out_id = ?"
        val updatedCount = db.activeConnection().update(
            DbDocConst.TABLE, contentValues, selection, arrayOf(docOutId)
        )

        updatedCount.toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Switches one document to offline work. Both part rows stop sending rows to the server, and
     * the INSERT row also stops getting cells from the server. The four flags decide whether each
     * part's art_scan_action becomes IN_BASE and its use_cell_mode becomes FIND_ON_TSD, and a
     * false flag leaves that column as stored. The doc row is then marked offline, and the
     * template settings row stops loading arts, rows and the bottling date from the server. Only
     * the count of the last update is returned.
     */
    override fun setOffline(
        outId: String,
        isUpdateUseCellSelect: Boolean,
        isUpdateUseCellInsert: Boolean,
        isUpdateOnArtScanSelect: Boolean,
        isUpdateOnArtScanInsert: Boolean
    ): Int {

        // select settings
        val arrTemplateSettingsSelect = ContentValues().apply {
            // ContentValues updates only the keys it holds, so skipping put leaves the stored
            // art_scan_action untouched.
            if (isUpdateOnArtScanSelect) {
                put("art_scan_action", ArtScanAction.IN_BASE.value)
            }
            // Likewise, use_cell_mode changes only when the SELECT flag asks for it.
            if (isUpdateUseCellSelect) {
                put("use_cell_mode", UseCell.FIND_ON_TSD.value)
            }
            // Written whatever the flags are.
            put("is_send_row_to_server", false)
            put(DbDocConst.UPDATED_AT, Date().toSqlTimestamp())
        }

        // The operation type comes from the enum value written into the SQL text, while the out_id
        // is bound.
        db.activeConnection().update(
            DbTemplatePartSettingsConst.TABLE,
            arrTemplateSettingsSelect,
            "doc_out_id = ? AND operation_type = ${OperationType.SELECT.value}",
            arrayOf(outId)
        )

        // insert settings
        val arrTemplateSettingsInsert = ContentValues().apply {
            // Independent of the SELECT flags. For example, (false, true, true, false) changes
            // use_cell_mode only on INSERT and art_scan_action only on SELECT.
            if (isUpdateOnArtScanInsert) {
                put("art_scan_action", ArtScanAction.IN_BASE.value)
            }
            if (isUpdateUseCellInsert) {
                put("use_cell_mode", UseCell.FIND_ON_TSD.value)
            }
            put("is_send_row_to_server", false)
            // This extra switch is set only on the INSERT part row.
            put("is_get_cells_from_server", false)
            put(DbDocConst.UPDATED_AT, Date().toSqlTimestamp())
        }

        // Targets the INSERT part row of the same document.
        db.activeConnection().update(
            DbTemplatePartSettingsConst.TABLE,
            arrTemplateSettingsInsert,
            "doc_out_id = ? AND operation_type = ${OperationType.INSERT.value}",
            arrayOf(outId)
        )

        // offline mode
        enableOfflineMode(outId)

        // document settings
        val arrDocSettings = ContentValues().apply {
            // These three columns live in the template settings table, not in docs.
            put("is_load_arts_with_doc", false)
            put("is_load_rows_on_open_doc", false)
            put("egais_is_get_bottling_date_from_server", false)
            put(DbDocConst.UPDATED_AT, Date().toSqlTimestamp())
        }

        // This row count is the method's result, so 1 means the template settings row was found.
        // The counts of the earlier updates are dropped.
        return db.activeConnection().update(
            DbTemplateSettingsConst.TABLE,
            arrDocSettings,
            "doc_out_id = ?",
            arrayOf(outId)
        )
    }

    /**
     * Either form of setOffline with the usual exception mapping.
     */
    override fun setOfflineEither(
        outId: String,
        isUpdateUseCellSelect: Boolean,
        isUpdateUseCellInsert: Boolean,
        isUpdateOnArtScanSelect: Boolean,
        isUpdateOnArtScanInsert: Boolean
    ): Either<Failure, Int> = try {
        setOffline(
            outId = outId,
            isUpdateUseCellSelect = isUpdateUseCellSelect,
            isUpdateUseCellInsert = isUpdateUseCellInsert,
            isUpdateOnArtScanSelect = isUpdateOnArtScanSelect,
            isUpdateOnArtScanInsert = isUpdateOnArtScanInsert
        ).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Sets is_offline_mode to true on the doc row. Unlike most updates here, it leaves updated_at
     * unchanged. setOffline calls it between the part and template settings updates.
     */
    override fun enableOfflineMode(outId: String): Int {
        val docOfflineMode = ContentValues().apply {
            put("is_offline_mode", true)
        }

        // Returns 0 when no doc has this out_id.
        return db.activeConnection().update(
            DbDocConst.TABLE, docOfflineMode, "out_id = ?", arrayOf(outId)
        )
    }

    /**
     * Either form of enableOfflineMode.
     */
    override fun enableOfflineModeEither(outId: String): Either<Failure, Int> = try {
        enableOfflineMode(outId).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Counterpart of enableOfflineMode. Only the doc flag is reset. The part and template settings
     * changed by setOffline stay as they are unless updateWithTemplateSettings is called.
     */
    override fun disableOfflineMode(outId: String): Int {
        val docOfflineMode = ContentValues().apply {
            put("is_offline_mode", false)
        }

        // updated_at is not touched here either.
        return db.activeConnection().update(
            DbDocConst.TABLE, docOfflineMode, "out_id = ?", arrayOf(outId)
        )
    }

    /**
     * Either form of disableOfflineMode.
     */
    override fun disableOfflineModeEither(outId: String): Either<Failure, Int> = try {
        disableOfflineMode(outId).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }


    /**
     * Records whether the document's rows have been loaded. Only is_rows_loaded changes, and
     * updated_at is not touched.
     */
    override fun updateIsRowsLoaded(
        outId: String, isRowsLoaded: Boolean
    ): Either<Failure, Int> = try {
        db.activeConnection().update(
            DbDocConst.TABLE,
            ContentValues().apply {
                put("is_rows_loaded", isRowsLoaded)
            },
            "out_id = ?",
            arrayOf(outId)
        ).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Records whether the document's logs have been loaded, in the same way as updateIsRowsLoaded.
     */
    override fun updateIsLogsLoaded(
        outId: String, isLogsLoaded: Boolean
    ): Either<Failure, Int> = try {
        db.activeConnection().update(
            DbDocConst.TABLE,
            ContentValues().apply {
                put("is_logs_loaded", isLogsLoaded)
            },
            "out_id = ?",
            arrayOf(outId)
        ).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Copies a template's current settings onto one document's copies. Each part row gets nine
     * fields from selectSettings or insertSettings, then the template settings row gets the two
     * load flags. It writes art_scan_action, is_send_row_to_server, is_get_cells_from_server and
     * the load flags that setOffline changes, but not use_cell_mode or the bottling date flag.
     * Returns only the count of the template settings update.
     */
    override fun updateWithTemplateSettings(
        docOutId: String, template: Template
    ): Int {
        // part select settings
        val arrTemplateSettingsSelect = ContentValues().apply {
            // Enum settings are stored by their value, the other fields as they are.
            put("art_scan_action", template.selectSettings.artScanAction.value)
            put("is_send_row_to_server", template.selectSettings.isSendRowToServer)
            put("is_get_cells_from_server", template.selectSettings.isGetCellsFromServer)
            put("is_use_photo_fixation", template.selectSettings.isUsePhotofixation)
            put("sn_data_type", template.selectSettings.snDataType.value)
            put("sn_mask", template.selectSettings.snMask)
            put("sn_is_exp_year", template.selectSettings.snIsExpYear)
            put("sn_min_length", template.selectSettings.snMinLength)
            put("sn_max_length", template.selectSettings.snMaxLength)
            // Each of the three updates writes its own updated_at.
            put(DbDocConst.UPDATED_AT, Date().toSqlTimestamp())
        }

        // SELECT part row of this document only.
        db.activeConnection().update(
            DbTemplatePartSettingsConst.TABLE,
            arrTemplateSettingsSelect,
            "doc_out_id = ? AND operation_type = ${OperationType.SELECT.value}",
            arrayOf(docOutId)
        )

        // part insert settings
        val arrTemplateSettingsInsert = ContentValues().apply {
            // The same nine fields, taken from the INSERT settings of the template.
            put("art_scan_action", template.insertSettings.artScanAction.value)
            put("is_send_row_to_server", template.insertSettings.isSendRowToServer)
            put("is_get_cells_from_server", template.insertSettings.isGetCellsFromServer)
            put("is_use_photo_fixation", template.insertSettings.isUsePhotofixation)
            put("sn_data_type", template.insertSettings.snDataType.value)
            put("sn_mask", template.insertSettings.snMask)
            put("sn_is_exp_year", template.insertSettings.snIsExpYear)
            put("sn_min_length", template.insertSettings.snMinLength)
            put("sn_max_length", template.insertSettings.snMaxLength)
            put(DbDocConst.UPDATED_AT, Date().toSqlTimestamp())
        }

        // INSERT part row of this document only.
        db.activeConnection().update(
            DbTemplatePartSettingsConst.TABLE,
            arrTemplateSettingsInsert,
            "doc_out_id = ? AND operation_type = ${OperationType.INSERT.value}",
            arrayOf(docOutId)
        )

        // document settings
        val arrDocSettings = ContentValues().apply {
            // Only the two load flags change in the template settings row. Filter and scan flags
            // keep their stored values.
            put("is_load_arts_with_doc", template.isLoadArtsWithDoc)
            put("is_load_rows_on_open_doc", template.isLoadRowsOnOpenDoc)
            put(DbDocConst.UPDATED_AT, Date().toSqlTimestamp())
        }

        // The result counts matched template settings rows, normally 1 per document.
        return db.activeConnection().update(
            DbTemplateSettingsConst.TABLE,
            arrDocSettings,
            "doc_out_id = ?",
            arrayOf(docOutId)
        )
    }

    /**
     * Either form of updateWithTemplateSettings.
     */
    override fun updateWithTemplateSettingsEither(
        docOutId: String, template: Template
    ): Either<Failure, Int> = try {
        updateWithTemplateSettings(docOutId, template).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Returns an empty FrontolDocData() when the query yields nothing, so a missing document is
     * not a failure and looks like default values to the caller.
     */
    override fun getFrontolDocData(docOutId: String): FrontolDocData = QueryExecutor.getItem(db.activeConnection(),
        SelectFrontolDocDataByOutIdSql(docOutId), CursorToFrontolDocDataMapper())
        ?: FrontolDocData()

    /**
     * Only database errors become a Left here, because a missing row already became a default
     * object.
     */
    override fun getFrontolDocDataEither(docOutId: String): Either<Failure, FrontolDocData> = try {
        getFrontolDocData(docOutId).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Same pattern as getFrontolDocData: the offline data query, with a default OfflineDocData()
     * when no value comes back.
     */
    override fun getOfflineDocData(docOutId: String): OfflineDocData = QueryExecutor.getItem(db.activeConnection(),
        SelectOfflineDocDataByOutIdSql(docOutId), CursorToOfflineDocDataMapper())
        ?: OfflineDocData()


    /**
     * Either form of getOfflineDocData. A Left appears only for database errors.
     */
    override fun getOfflineDocDataEither(docOutId: String): Either<Failure, OfflineDocData> = try {
        getOfflineDocData(docOutId).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Count of docs matching the out_id, or 0 when the query yields no value. Values above 1 mean
     * the id is stored more than once.
     */
    override fun getCountOfDocsByOutId(docOutId: String): Int =
        QueryExecutor.getItem(db.activeConnection(),
            SelectCountOfDocsByDocOutIdSql(docOutId), CursorToIntMapper()) ?: 0

    /**
     * Either form of getCountOfDocsByOutId.
     */
    override fun getCountOfDocsByOutIdEither(docOutId: String): Either<Failure, Int> = try {
        getCountOfDocsByOutId(docOutId).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Turns a remote response into a local document. A null payload throws, and the final catch
     * turns that into UnknownFailure. The payload is set to unfinished, UPDATED and non-local,
     * with both part filters set to ALL_DATA. With withSave false it is returned unsaved.
     * Otherwise it is inserted through insertEither, its rowID is set to the new docs row id, and
     * its doc views and label are rewritten under that id. Example: insert returns 42, so rowID
     * becomes 42 and each doc view is stored with docOutId 42.
     */
    override suspend fun createNewDocFromRemote(
        response: EntityRemoteResponse<Doc>,
        withSave: Boolean,
        docLabelsRepository: DocLabelsRepository,
        docViewsRepository: DocViewsRepository
    ): Either<Failure, Doc> = try {
        // get() yielding null skips every step below and reaches the throw.
        response.get()?.let { newDoc ->
            newDoc.apply {
                // These defaults apply whether or not the doc is saved.
                isFinished = false
                status = DocStatus.UPDATED
                isLocal = false
                // The filters are reset on the in-memory template before insert, so the stored
                // part rows start with ALL_DATA.
                template.selectSettings.filterType = DMDocFilters.ALL_DATA
                template.insertSettings.filterType = DMDocFilters.ALL_DATA
            }.let { doc ->
                if (withSave) when (val result = insertEither(doc)) {
                    is Either.Left -> Either.Left(result.a)

                    is Either.Right -> {
                        // rowID holds the docs row id as text. The view and label tables are keyed
                        // by it, not by outID.
                        doc.rowID = result.b.toString()

                        // Clears existing views for this row id before re-adding, so running this
                        // again does not duplicate them. rowID comes from a Long, so only digits
                        // or a minus sign go into the SQL text.
                        db.activeConnection().execSQL("DELETE FROM ${DbDocViewConst.TABLE} WHERE doc_id = '${doc.rowID}'")
                        // Each view is re-pointed at the new row id before it is stored.
                        doc.template.docViewList.forEach { docView ->
                            docView.docOutId = doc.rowID
                            // Each view keeps the id returned by addDocView, converted to Int.
                            docView.id = docViewsRepository.addDocView(docView).toInt()
                        }

                        // Clears any label for this row id, in the same way as the views.
                        db.activeConnection().execSQL("DELETE FROM ${DbDocLabelConst.TABLE} WHERE doc_id = '${doc.rowID}'")
                        // At most one label. When it is null the document ends up with no label,
                        // because the delete above has already run.
                        doc.template.label?.also {
                            it.docId = doc.rowID
                            // The label is converted to its entity form and inserted through the
                            // label repository.
                            docLabelsRepository.insertEither(DocLabel.toEntity(it))
                        }
                        // Right holds the same doc object, now carrying its rowID and the ids of
                        // its views.
                        doc.toRight()
                    }
                } else doc.toRight()
            }
        } ?: throw Exception("Не удалось создать документ")
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Sets is_pinned on one doc. updated_at is not touched.
     */
    override fun setPinned(docOutId: String, isPin: Boolean): Int {
        val contentValues = ContentValues().apply {
            put("is_pinned", isPin)
        }

        // The out_id is bound, and the result is the number of rows changed.
        return db.activeConnection().update(
            DbDocConst.TABLE,
            contentValues,
            "out_id = ?",
            arrayOf(docOutId)
        )
    }

    /**
     * Either form of setPinned.
     */
    override fun setPinnedEither(docOutId: String, isPin: Boolean): Either<Failure, Int> = try {
        setPinned(docOutId, isPin).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Recent docs for an optional user, capped at limit. Ordering and user filtering are in
     * SelectLastDocsSortedByPrioritySql. The positional true given to CursorToTemplateMapper is
     * the isFromDoc flag named in getByOutId.
     */
    override fun getLastDocsSortedByPriority(
        limit: Int, userId: String?
    ): Either<Failure, List<Doc>> = try {
        QueryExecutor.getList(
            db.activeConnection(),
            SelectLastDocsSortedByPrioritySql(
                userId = userId,
                limit = limit
            ),
            CursorToDocMapper(CursorToTemplateMapper(true))
        ).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Same query without passing limit, so the cap is whatever the builder uses by default.
     */
    override fun getLastDocsSortedByPriority(userId: String?): Either<Failure, List<Doc>> = try {
        QueryExecutor.getList(
            db.activeConnection(),
            SelectLastDocsSortedByPrioritySql(userId = userId),
            CursorToDocMapper(CursorToTemplateMapper(true))
        ).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * New docs for an optional user, capped at limit. The query builder decides what counts as new
     * and the order by created time and priority.
     */
    override fun getNewDocsSortedByCreatedTimeAndPriority(
        limit: Int, userId: String?
    ): Either<Failure, List<Doc>> = try {
        QueryExecutor.getList(
            db.activeConnection(),
            SelectNewDocsSortedByCreatedTimeAndPrioritySql(
                userId = userId,
                limit = limit
            ),
            CursorToDocMapper(CursorToTemplateMapper(true))
        ).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Overload without limit, leaving the cap to the builder's default.
     */
    override fun getNewDocsSortedByCreatedTimeAndPriority(userId: String?): Either<Failure, List<Doc>> =
        try {
            QueryExecutor.getList(
                db.activeConnection(),
                SelectNewDocsSortedByCreatedTimeAndPrioritySql(
                    userId = userId
                ),
                CursorToDocMapper(CursorToTemplateMapper(true))
            ).toRight()
        } catch (e: SQLException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.SqlError(e).toLeft()
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.MainFailure.UnknownFailure(e).toLeft()
        }

    /**
     * Pinned docs for an optional user, capped at limit, in the order set by
     * SelectPinnedDocsSortedByPrioritySql.
     */
    override fun getPinnedDocsSortedByPriority(
        limit: Int, userId: String?
    ): Either<Failure, List<Doc>> = try {
        QueryExecutor.getList(
            db.activeConnection(),
            SelectPinnedDocsSortedByPrioritySql(
                userId = userId,
                limit = limit
            ),
            CursorToDocMapper(CursorToTemplateMapper(true))
        ).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Overload without limit, leaving the cap to the builder's default.
     */
    override fun getPinnedDocsSortedByPriority(userId: String?): Either<Failure, List<Doc>> = try {
        QueryExecutor.getList(
            db.activeConnection(),
            SelectPinnedDocsSortedByPrioritySql(
                userId = userId
            ),
            CursorToDocMapper(CursorToTemplateMapper(true))
        ).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Docs with the given status and finished flag, both passed to SelectDocsByStatusSql, each
     * mapped with its template in document mode.
     */
    override fun getDocsByStatus(
        status: DocStatus, isFinished: Boolean
    ): Either<Failure, List<Doc>> = try {
        QueryExecutor.getList(
            db.activeConnection(),
            SelectDocsByStatusSql(
                status = status,
                isFinished = isFinished
            ),
            CursorToDocMapper(CursorToTemplateMapper(true))
        ).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Stores the caller's timestamp unchanged in started_at. updated_at is not touched.
     */
    override fun setDocStarted(outID: String, timestamp: Long): Either<Failure, Int> = try {
        val contentValues = ContentValues().apply {
            put("started_at", timestamp)
        }

        // The result is the number of rows changed, 0 for an unknown out_id.
        db.activeConnection().update(
            DbDocConst.TABLE, contentValues, "out_id = ?", arrayOf(outID)
        ).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * Stores the caller's timestamp unchanged in viewed_at, in the same way as setDocStarted.
     */
    override fun setDocViewed(outID: String, timestamp: Long): Either<Failure, Int> = try {
        val contentValues = ContentValues().apply {
            put("viewed_at", timestamp)
        }

        db.activeConnection().update(
            DbDocConst.TABLE, contentValues, "out_id = ?", arrayOf(outID)
        ).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }

    /**
     * All docs of one template, without the extra filters and paging that getByTemplate takes.
     */
    override fun getAllByTemplateId(
        templateId: String
    ): Either<Failure, List<Doc>> = try {
        QueryExecutor.getList(
            db.activeConnection(),
            SelectDocsByTemplateIdSql(
                templateId = templateId
            ),
            CursorToDocMapper(CursorToTemplateMapper(true))
        ).toRight()
    } catch (e: SQLException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.SqlError(e).toLeft()
    } catch (e: SQLiteDatatypeMismatchException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatatypeMismatch(e).toLeft()
    } catch (e: SQLiteDatabaseLockedException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseLocked(e).toLeft()
    } catch (e: SQLiteDatabaseCorruptException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.DatabaseCorrupt(e).toLeft()
    } catch (e: SQLiteConstraintException) {
        e.printStackTrace()
        Failure.MainFailure.LocalDb.ConstraintError(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.UnknownFailure(e).toLeft()
    }
}
