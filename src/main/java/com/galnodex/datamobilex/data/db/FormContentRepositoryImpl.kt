/*
 * Stores, updates and reads form content rows in one local table, building on
 * BaseLocalDbRepository for the connection and for handleRequest, which wraps a call into an
 * Either result. Each write stamps a timestamp in seconds on both the entity and its column
 * values. updateOrInsert first tries an update by id and inserts only when no row matched.
 * saveFromRemote feeds a remote list through that upsert, can clear the table first, and reports
 * progress to a listener. Reads go through QueryExecutor with cursor mappers.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityStepResult
import com.galnodex.datamobilex.data.db.consts.DbFormContentConst
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.data.db.mappers.CursorToFormContentEntityMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.UserBookEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.docStepValueRepository.SelectTotalCountFromFormContentSql
import com.galnodex.datamobilex.data.db.sql.select.SelectFormContentByFormIdSql
import com.galnodex.datamobilex.data.db.sql.stepValueRepository.CreateStepValueTableSql
import com.galnodex.datamobilex.domain.entities.FormContentEntity
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener

class FormContentRepositoryImpl(databaseSource: DatabaseSource) : BaseLocalDbRepository(databaseSource),
    FormContentRepository {
    /**
     * Builds the table from the CreateStepValueTableSql statement through the base class
     * createTable.
     */
    override fun createTable(): Either<Failure, UseCase.None> {
        return createTable(query = CreateStepValueTableSql().query)
    }

    override fun removeAll(): Either<Failure, Int> {
        return handleRequest { removeAll(tableName = DbFormContentConst.TABLE) }
    }

    /**
     * Returns the result of insertOrThrow for the new row, and sets the same seconds value on the
     * entity and in the column values so the two agree.
     */
    override fun addStepValue(formContentEntity: FormContentEntity): Long {
        val createdAt = timestampInSeconds()
        formContentEntity.createdAt = createdAt
        val values = UserBookEntityToContentValuesMapper().map(formContentEntity)
        values.put(DbFormContentConst.CREATED_AT, createdAt)
        return db.activeConnection().insertOrThrow(DbFormContentConst.TABLE, null, values)
    }

    override fun saveStepValue(formContentEntity: FormContentEntity): Int {
        val updatedAt = timestampInSeconds()
        formContentEntity.updatedAt = updatedAt
        val values = UserBookEntityToContentValuesMapper().map(formContentEntity)
        values.put(DbFormContentConst.UPDATED_AT, updatedAt)
        // Matches a single row by id, and the id passes through toSql before it is joined into the
        // clause.
        val where = DbFormContentConst.ID + " = " + toSql(formContentEntity.id)
        // Returns the number of rows updated, and updateOrInsert reads 0 to mean that no row with
        // this id exists yet.
        return db.activeConnection()
            .update(DbFormContentConst.TABLE, values, where, null)
    }

    override fun updateOrInsert(formContentEntity: FormContentEntity) {
        // For an id that is not in the table yet, the update changes 0 rows, so the entity is
        // inserted instead.
        if (saveStepValue(formContentEntity) == 0) {
            addStepValue(formContentEntity)
        }
    }

    override fun removeStepValue(stepId: String): Int {
        // Deletes by parent id, so every content row of that step is removed and the count is
        // returned.
        val where = DbFormContentConst.FORM_PARENT_ID + " = " + toSql(stepId)
        return db.activeConnection().delete(DbFormContentConst.TABLE, where, null)
    }

    @Throws(DMException::class)
    override fun clearStepValues(): Int {
        // With a null where clause, every row in the table is deleted.
        return db.activeConnection().delete(DbFormContentConst.TABLE, null, null)
    }

    override fun getStepValues(stepId: String): MutableList<FormContentEntity> {
        // The copies carry only id, value and parent id, and any null among them becomes an empty
        // string.
        return QueryExecutor.getList(
            db.activeConnection(),
            SelectFormContentByFormIdSql(stepId),
            CursorToFormContentEntityMapper()
        ).mapTo(mutableListOf()) { FormContentEntity(it.id ?: "", it.value ?: "", it.formParentId ?: "") }
    }

    override fun saveFromRemote(
        response: ListRemoteResponse<FormContentEntity>,
        isNew: Boolean,
        listener: LoadDataListener?
    ): Either<Failure, Int> {
        return handleRequest {
            var qtyLoaded = 0
            // When isNew is set, the table is wiped first, so a full load replaces the old rows
            // instead of merging with them.
            if (isNew) removeAll(tableName = DbFormContentConst.TABLE)
            response.get { formContent ->
                updateOrInsert(formContent)
                qtyLoaded++
                if (qtyLoaded % 100 == 0) {
                    listener?.onBookProgressChanged(LoadDataListener.Book.FormsContent, qtyLoaded)
                }
                RemoteToEntityStepResult(false)
            }
            qtyLoaded
        }
    }

    override fun getTotalCount(): Int {
        // A null result from the count query is reported as 0.
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectTotalCountFromFormContentSql(),
            CursorToIntMapper()
        ) ?: 0
    }

    override fun getTotalCountEither(): Either<Failure, Int> {
        return handleRequest { getTotalCount() }
    }
}
