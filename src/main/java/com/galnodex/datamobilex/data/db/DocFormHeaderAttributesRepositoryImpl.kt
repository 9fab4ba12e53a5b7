package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.docForm.DocFormHeaderAttributeEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.mappers.docForm.attribute.CursorToDocFormAttributesMapper
import com.galnodex.datamobilex.data.db.mappers.docForm.attribute.CursorToDocFormHeaderAttributeMapper
import com.galnodex.datamobilex.data.db.mappers.docForm.attribute.DocHeaderAttributesEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.SelectTotalCountFromTableSql
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.SelectDocFormHeaderAttributeByFormIdAndValueSql
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.SelectDocFormHeaderAttributeSql
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.SelectDocFormHeaderAttributesSql
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocHeaderAttributesEntity
import java.sql.SQLException

/**
 * Implementation of the DocFormHeaderAttributesRepository interface for managing
 * header attributes of document forms in the database.
 *
 * @param databaseSource The database source used for database operations.
 */
class DocFormHeaderAttributesRepositoryImpl(databaseSource: DatabaseSource) :
    BaseLocalDbRepository(databaseSource), DocFormHeaderAttributesRepository {

    /**
     * Runs a database operation and maps thrown exceptions to the matching local database failure.
     */
    private inline fun <T> runDbRequest(block: () -> T): Either<Failure, T> =
        try {
            // Every exception thrown inside block becomes a Left, so callers only ever see an
            // Either and never a thrown database error. The handlers are tried in order, which is
            // why the catch-all Exception must stay last; placed earlier, it would swallow the
            // specific SQLite failures.
            Either.Right(block())
        } catch (e: SQLException) {
            // The trace is printed before mapping, so the stack is still logged even though the
            // caller only receives the wrapped Failure.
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
     * Inserts a new header attribute for a document form.
     *
     * @param attribute The header attribute to be inserted.
     * @return Either a Failure or the ID of the inserted attribute.
     */
    override fun insertHeaderAttribute(attribute: DocFormAttributeEntity): Either<Failure, Long> = runDbRequest {
        // Only CREATED_AT is added here; UPDATED_AT is set by the update path, so each path stamps
        // its own column in seconds.
        val createdAt = timestampInSeconds()
        val values = DocFormHeaderAttributeEntityToContentValuesMapper().map(attribute)
            .apply { put(DbDocHeaderAttributesConst.CREATED_AT, createdAt) }

        // insertOrThrow throws on failure instead of returning -1, so a constraint violation ends
        // up as a ConstraintError Left rather than a bogus row ID. On success the new row ID is
        // returned.
        db.activeConnection().insertOrThrow(DbDocHeaderAttributesConst.TABLE, null, values)
    }

    /**
     * Updates an existing header attribute for a document form.
     *
     * @param attribute The header attribute to be updated.
     * @return Either a Failure or the number of updated rows.
     */
    override fun updateHeaderAttribute(attribute: DocFormAttributeEntity): Either<Failure, Int> = runDbRequest {
        // Only UPDATED_AT is stamped on update, so CREATED_AT is not set by this method.
        val updatedAt = timestampInSeconds()
        val values = DocFormHeaderAttributeEntityToContentValuesMapper().map(attribute)
            .apply { put(DbDocHeaderAttributesConst.UPDATED_AT, updatedAt) }
        // Rows are matched by docId alone, so every row for this document receives these values
        // and the returned count may exceed 1.
        val whereClause =
            "${DbDocHeaderAttributesConst.DOC_ID} = ${attribute.docId.toSql()}"

        // The docId is embedded as a literal through toSql(), which is why selectionArgs is null.
        db.activeConnection().update(DbDocHeaderAttributesConst.TABLE, values, whereClause, null)
    }

    /**
     * Updates an existing header attribute or inserts a new one if it doesn't exist.
     *
     * @param attribute The header attribute to be updated or inserted.
     * @return Either a Failure or Unit.
     */
    override fun updateOrInsertHeaderAttribute(attribute: DocFormAttributeEntity): Either<Failure, Unit> =
        when (val updated = updateHeaderAttribute(attribute)) {
            is Either.Left -> Either.Left(updated.a)
            is Either.Right -> when (updated.b == 0) {
                // An insert is attempted only when the update matched zero rows. For example, 0
                // updated rows leads to an insert, while 1 or 2 rows returns Unit with no insert.
                // A failed update returns its Left and skips the insert.
                true -> when (val inserted = insertHeaderAttribute(attribute)) {
                    is Either.Left -> Either.Left(inserted.a)
                    is Either.Right -> Either.Right(Unit)
                }
                else -> Unit.toRight()
            }
        }

    /**
     * Inserts header attributes for a document form.
     *
     * @param attributes The header attributes to be inserted.
     * @return Either a Failure or the ID of the inserted attributes.
     */
    override fun insertHeaderAttributes(attributes: DocHeaderAttributesEntity): Either<Failure, Long> =
        runDbRequest {
            // The timestamp is written back onto the caller's entity, so after the call the caller
            // sees the stored createdAt value.
            attributes.createdAt = timestampInSeconds()
            val values = DocHeaderAttributesEntityToContentValuesMapper().map(attributes)
                .apply { put(DbDocHeaderAttributesConst.CREATED_AT, attributes.createdAt) }

            db.activeConnection().insertOrThrow(DbDocHeaderAttributesConst.TABLE, null, values)
        }

    /**
     * Updates existing header attributes for a document form.
     *
     * @param attributes The header attributes to be updated.
     * @return Either a Failure or the number of updated rows.
     */
    override fun updateHeaderAttributes(attributes: DocHeaderAttributesEntity): Either<Failure, Int> =
        runDbRequest {
            // Mutates the passed entity, so the caller's updatedAt matches the value written to
            // the row.
            attributes.updatedAt = timestampInSeconds()
            val values = DocHeaderAttributesEntityToContentValuesMapper().map(attributes)
                .apply { put(DbDocHeaderAttributesConst.UPDATED_AT, attributes.updatedAt) }
            // Matches on docId only, so all header rows of the document are overwritten with these
            // values.
            val whereClause = "${DbDocHeaderAttributesConst.DOC_ID} = ${attributes.docId.toSql()}"

            db.activeConnection().update(DbDocHeaderAttributesConst.TABLE, values, whereClause, null)
        }

    /**
     * Updates existing header attributes or inserts new ones if they don't exist.
     *
     * @param attributes The header attributes to be updated or inserted.
     * @return Either a Failure or Unit.
     */
    override fun updateOrInsertHeaderAttributes(attributes: DocHeaderAttributesEntity): Either<Failure, Unit> =
        when (val updated = updateHeaderAttributes(attributes)) {
            is Either.Left -> Either.Left(updated.a)
            is Either.Right -> when (updated.b == 0) {
                // Same rule as the single-attribute variant: insert only when no row with this
                // docId was updated, and pass any update failure straight through.
                true -> when (val inserted = insertHeaderAttributes(attributes)) {
                    is Either.Left -> Either.Left(inserted.a)
                    is Either.Right -> Either.Right(Unit)
                }
                else -> Unit.toRight()
            }
        }

    /**
     * Retrieves the header attributes for a specific document form.
     *
     * @param docId The ID of the document form.
     * @return Either a Failure or a map containing DocFormAttributeNumber keys and their corresponding DocFormAttributeEntity values.
     */
    override fun getHeaderAttributesByDocId(
        docId: String,
    ): Either<Failure, Map<DocFormAttributeNumber, DocFormAttributeEntity>> =
        runDbRequest {
            // When the query yields no item, the result is an empty map instead of null, so
            // callers never need a null check.
            QueryExecutor.getItem(
                db.activeConnection(),
                SelectDocFormHeaderAttributesSql(docId),
                CursorToDocFormAttributesMapper()
            ) ?: emptyMap()
        }

    /**
     * Retrieves a specific header attribute for a document form.
     *
     * @param docId The ID of the document form.
     * @param attributeNum The number of the attribute to retrieve.
     * @return Either a Failure or the retrieved DocFormAttributeEntity.
     */
    override fun getHeaderAttribute(
        docId: String,
        attributeNum: DocFormAttributeNumber,
    ): Either<Failure, DocFormAttributeEntity?> =
        runDbRequest {
            // Returns Right(null) when the document has no such attribute; a missing row is not
            // treated as a Failure.
            QueryExecutor.getItem(
                db.activeConnection(),
                SelectDocFormHeaderAttributeSql(docId, attributeNum),
                CursorToDocFormHeaderAttributeMapper(attributeNum)
            )
        }

    /**
     * Retrieves the total count of header attributes in the database.
     *
     * @return Either a Failure or the total count of header attributes.
     */
    override fun getTotalCount(): Either<Failure, Int> =
        runDbRequest {
            // A null result from the count query is reported as 0.
            QueryExecutor.getItem(
                db.activeConnection(),
                SelectTotalCountFromTableSql(DbDocHeaderAttributesConst.TABLE),
                CursorToIntMapper()
            ) ?: 0
        }

    /**
     * Removes header attributes for specified document IDs.
     *
     * @param docOutIdList A list of document IDs for which to remove header attributes.
     * @return Either a Failure or the number of deleted rows.
     */
    override fun removeByDocId(docOutIdList: List<String>): Either<Failure, Int> =
        runDbRequest {
            // Deletes rows whose DOC_ID matches any id in the list, using the IN clause built by
            // toSqlIn(), and returns the number of deleted rows.
            db.activeConnection().delete(
                DbDocHeaderAttributesConst.TABLE,
                "${DbDocHeaderAttributesConst.DOC_ID} ${docOutIdList.toSqlIn()}",
                null
            )
        }

    /**
     * Retrieves a specific header attribute for a document form by formId and formValue
     *
     * @param attributeNumber The number of the attribute to retrieve.
     * @param formId The ID of the document form.
     * @param formValue The value of the attribute to retrieve.
     * @return Either a Failure or the retrieved DocFormAttributeEntity.
     */
    override fun getHeaderAttributeByFormIdAndValue(
        attributeNumber: DocFormAttributeNumber,
        formId: String,
        formValue: String?,
    ): Either<Failure, DocFormAttributeEntity?> =
        runDbRequest {
            // Returns Right(null) when no row matches both the formId and the formValue.
            QueryExecutor.getItem(
                db.activeConnection(),
                SelectDocFormHeaderAttributeByFormIdAndValueSql(
                    attributeNumber,
                    formId,
                    formValue
                ),
                CursorToDocFormHeaderAttributeMapper(attributeNumber)
            )
        }
}
