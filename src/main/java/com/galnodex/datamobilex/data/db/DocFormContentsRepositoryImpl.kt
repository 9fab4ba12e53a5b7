/*
 * Stores document step values in a SQL table. Writes map the entity through
 * DocStepValueToContentValuesMapper and call the connection's insert, update or delete. Reads
 * build a SelectDocStepValuesSql or SelectFormValueSql and let QueryExecutor map cursor rows with
 * CursorToDocStepValueEntityMapper. Each Either method runs its raw counterpart inside
 * handleRequest, so both forms issue the same SQL. Writes stamp timestamps onto the caller's
 * entity, and an upsert runs the update before any insert.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.consts.DbDocFormContentConst
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.data.db.mappers.CursorToDocStepValueEntityMapper
import com.galnodex.datamobilex.data.db.mappers.DocStepValueToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docStepValueRepository.CreateDocStepValueTableSql
import com.galnodex.datamobilex.data.db.sql.select.SelectDocStepValuesSql
import com.galnodex.datamobilex.data.db.sql.select.SelectFormValueSql
import com.galnodex.datamobilex.domain.entities.DocFormContentEntity

/**
 * Table access for document step values. Each call fetches db.activeConnection() rather than holding
 * a database handle.
 */
class DocFormContentsRepositoryImpl(
    databaseSource: DatabaseSource
) : BaseLocalDbRepository(databaseSource), DocFormContentsRepository {

    override fun createTable(): Either<Failure, UseCase.None> {
        return createTable(CreateDocStepValueTableSql().query)
    }

    override fun removeAll(): Either<Failure, Int> {
        return handleRequest { removeAll(DbDocFormContentConst.TABLE) }
    }

    /**
     * Mutates the caller's entity: createdAt gets the current time in seconds only when it is
     * null. It is then put into CREATED_AT after mapping, so that column always holds it. Returns
     * the row id from insertOrThrow, which throws instead of returning -1 when the insert fails.
     */
    override fun addDocStepValue(docFormContentEntity: DocFormContentEntity): Long {
        if (docFormContentEntity.createdAt == null) docFormContentEntity.createdAt = timestampInSeconds()

        val values = DocStepValueToContentValuesMapper().map(docFormContentEntity)
        values.put(DbDocFormContentConst.CREATED_AT, docFormContentEntity.createdAt!!)

        return db.activeConnection().insertOrThrow(DbDocFormContentConst.TABLE, null, values)
    }

    /**
     * Stamps updatedAt the same way and returns the number of rows changed, which is 0 when no row
     * shares the doc_id, form_id and row key.
     */
    override fun saveDocStepValue(docFormContentEntity: DocFormContentEntity): Int {
        if (docFormContentEntity.updatedAt == null) docFormContentEntity.updatedAt = timestampInSeconds()

        val values = DocStepValueToContentValuesMapper().map(docFormContentEntity)
        values.put(DbDocFormContentConst.UPDATED_AT, docFormContentEntity.updatedAt!!)

        // IFNULL turns a stored null row_id into 0, which is compared against the "0" fallback
        // given to toSql, so null and 0 row ids address the same row.
        val where = "doc_id = ${docFormContentEntity.docId.toSql()}" +
                " AND form_id = ${docFormContentEntity.formId.toSql()}" +
                " AND IFNULL(row_id, 0) = ${docFormContentEntity.rowId.toSql("0")}"

        return db.activeConnection().update(DbDocFormContentConst.TABLE, values, where, null)
    }

    /**
     * If the update changed no row, the entity is inserted and its new row id is returned;
     * otherwise the result is 0. Example: the first call for a key inserts and returns, say, 12,
     * and a second call with the same doc_id, form_id and row_id updates that row and returns 0.
     * On the insert path the entity already carries the updatedAt set by the update attempt.
     */
    override fun saveOrAddDocStepValue(docFormContentEntity: DocFormContentEntity): Long {
        val isDocStepValueSaved = saveDocStepValue(docFormContentEntity)
        return if (isDocStepValueSaved == 0) {
            addDocStepValue(docFormContentEntity)
        } else {
            0
        }
    }

    /**
     * The wrapped value keeps the same meaning: 0 means an existing row was updated, any other
     * value is the id of a new row.
     */
    override fun saveOrAddDocStepValueEither(docFormContentEntity: DocFormContentEntity): Either<Failure, Long> {
        return handleRequest { saveOrAddDocStepValue(docFormContentEntity) }
    }

    override fun removeDocStepValuesInDoc(docId: String): Int {
        // Deletes every value of the document and returns the number of rows removed.
        val where = "doc_id = ${docId.toSql()}"

        return db.activeConnection().delete(DbDocFormContentConst.TABLE, where, null)
    }

    override fun removeDocStepValuesInDocEither(docId: String): Either<Failure, Int> {
        return handleRequest { removeDocStepValuesInDoc(docId) }
    }

    override fun removeDocStepValueByRowId(docId: String, rowId: Int): Int {
        // Uses plain equality on row_id, so rows stored with a null row_id never match here,
        // unlike the IFNULL key in saveDocStepValue.
        val where = "doc_id = ${docId.toSql()} AND row_id = ${rowId.toSql()}"
        return db.activeConnection().delete(DbDocFormContentConst.TABLE, where, null)
    }

    override fun removeDocStepValuesByArtIdInDoc(docId: String, artId: String): Int {
        val where = "doc_id = ${docId.toSql()} AND art_id = ${artId.toSql()}"

        return db.activeConnection().delete(DbDocFormContentConst.TABLE, where, null)
    }

    /**
     * The result is nullable, so callers must handle a step that has no stored value.
     */
    override fun getDocStepValue(docId: String, stepId: String): DocFormContentEntity? {
        return QueryExecutor.getItem(
            db = db.activeConnection(),
            sql = SelectFormValueSql(docId = docId, stepId = stepId),
            cursorToDataMapper = CursorToDocStepValueEntityMapper()
        )
    }

    override fun getDocStepValueEither(docId: String, stepId: String): Either<Failure, DocFormContentEntity?> {
        return handleRequest {
            getDocStepValue(docId, stepId)
        }
    }

    /**
     * The list reads differ only in the SelectDocStepValuesSql settings object, which picks the
     * filter; each call builds a fresh cursor mapper.
     */
    override fun getDocStepValuesByDocId(docId: String): List<DocFormContentEntity> {
        val sqlSettings = SelectDocStepValuesSql.DocIdSqlSettings(docId = docId)
        val selectQuerySql = SelectDocStepValuesSql(sqlSettings)

        return QueryExecutor.getList(
            db = db.activeConnection(),
            sql = selectQuerySql,
            cursorToDataMapper = CursorToDocStepValueEntityMapper()
        )
    }

    override fun getHeaderDocStepValuesByDocId(docId: String): List<DocFormContentEntity> {
        val sqlSettings = SelectDocStepValuesSql.HeaderDocIdSqlSettings(docId = docId)
        val selectQuerySql = SelectDocStepValuesSql(sqlSettings)

        return QueryExecutor.getList(
            db = db.activeConnection(),
            sql = selectQuerySql,
            cursorToDataMapper = CursorToDocStepValueEntityMapper()
        )
    }

    /**
     * Only rowId goes into the settings, so the query cannot narrow by document and matches may
     * span several documents.
     */
    override fun getDocStepValuesByRowId(rowId: Int): List<DocFormContentEntity> {
        val sqlSettings = SelectDocStepValuesSql.RowIdSqlSettings(rowId = rowId)
        val selectQuerySql = SelectDocStepValuesSql(sqlSettings)

        return QueryExecutor.getList(
            db = db.activeConnection(),
            sql = selectQuerySql,
            cursorToDataMapper = CursorToDocStepValueEntityMapper()
        )
    }

    override fun getDocStepValuesByRowIdEither(rowId: Int): Either<Failure, List<DocFormContentEntity>> {
        return handleRequest {
            getDocStepValuesByRowId(rowId)
        }
    }

    override fun getDocStepValuesByDocIdAndArtId(docId: String, artId: String): List<DocFormContentEntity> {
        val sqlSettings = SelectDocStepValuesSql.DocIdAndArtIdSqlSettings(docId = docId, artId = artId)
        val selectQuerySql = SelectDocStepValuesSql(sqlSettings)

        return QueryExecutor.getList(
            db = db.activeConnection(),
            sql = selectQuerySql,
            cursorToDataMapper = CursorToDocStepValueEntityMapper()
        )
    }

    override fun getDocStepValuesByDocIdAndArtIdEither(docId: String, artId: String): Either<Failure, List<DocFormContentEntity>> {
        return handleRequest {
            getDocStepValuesByDocIdAndArtId(docId, artId)
        }
    }

    /**
     * Deletes the values of all listed documents in one statement, with toSqlIn supplying the
     * condition after doc_id; returns the deleted row count.
     */
    override fun removeByDocId(docOutIdList: List<String>): Either<Failure, Int> {
        return handleRequest {
            db.activeConnection().delete(
                DbDocFormContentConst.TABLE,
                "doc_id ${docOutIdList.toSqlIn()}",
                null
            )
        }
    }
}
