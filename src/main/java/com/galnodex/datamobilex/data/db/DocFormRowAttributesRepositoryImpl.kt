package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.LocalDb
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.UnknownFailure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocLogsAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocTasksAttributesConst
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.docForm.DocFormLogAttributeEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.mappers.docForm.attribute.CursorToDocFormAttributeMapper
import com.galnodex.datamobilex.data.db.mappers.docForm.attribute.CursorToDocFormAttributesMapper
import com.galnodex.datamobilex.data.db.mappers.docForm.attribute.CursorToDocFormAttributesWithQtyMapper
import com.galnodex.datamobilex.data.db.mappers.docForm.attribute.DocLogAttributesEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.mappers.docForm.attribute.DocTaskAttributesEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.SelectTotalCountFromTableSql
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.SelectDocFormAttributesByDocIdAndArtIdSql
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.SelectDocFormLogAttributesByDocIdAndLogIdSql
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.SelectDocLogsAndTaskAttributesByDocIdSql
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.SelectDocRowAttributeByValueAndDocIdSql
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.SelectDocTaskAttributesByDocIdAndArtIdSql
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause.DeleteTaskAttributesWhereClause
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributesEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormLogAttributeEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocLogAttributesEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocTaskAttributesEntity

import java.sql.SQLException

/**
 * Implementation of the DocFormRowAttributesRepository interface for managing
 * attributes and logs of document forms in the local database.
 */
class DocFormRowAttributesRepositoryImpl(databaseSource: DatabaseSource) :
    BaseLocalDbRepository(databaseSource), DocFormRowAttributesRepository {

  /**
   * Inserts a log attribute into the local database.
   *
   * @param attribute The log attribute entity to be inserted.
   * @return Either returning Failure in case of error or Long - the ID of the inserted entity.
   */
  override fun insertLogAttribute(attribute: DocFormLogAttributeEntity): Either<Failure, Long> {
    return try {
      // Kept in a local value. Unlike insertLogAttributes, this leaves the passed entity
      // unchanged. The value is in seconds, not milliseconds.
      val createdAt = timestampInSeconds()
      val values = DocFormLogAttributeEntityToContentValuesMapper().map(attribute).apply {
        put(DbDocLogsAttributesConst.CREATED_AT, createdAt)
      }

      // insertOrThrow throws instead of returning -1, so a constraint, lock or type failure
      // reaches the catches below. On success it returns the new row ID.
      db.activeConnection().insertOrThrow(
        DbDocLogsAttributesConst.TABLE,
        null,
        values
      ).toRight()
    } catch (sqlException: SQLException) {
      // Every failure is printed and then wrapped in a Failure. Nothing is rethrown, so callers
      // only ever see a Left.
      sqlException.printStackTrace()
      Either.Left(LocalDb.SqlError(sqlException))
    } catch (dataTypeException: SQLiteDatatypeMismatchException) {
      dataTypeException.printStackTrace()
      Either.Left(LocalDb.DatatypeMismatch(dataTypeException))
    } catch (databaseLockedException: SQLiteDatabaseLockedException) {
      databaseLockedException.printStackTrace()
      Either.Left(LocalDb.DatabaseLocked(databaseLockedException))
    } catch (databaseCorruptException: SQLiteDatabaseCorruptException) {
      databaseCorruptException.printStackTrace()
      Either.Left(LocalDb.DatabaseCorrupt(databaseCorruptException))
    } catch (constructionException: SQLiteConstraintException) {
      constructionException.printStackTrace()
      Either.Left(LocalDb.ConstraintError(constructionException))
    } catch (e: Exception) {
      e.printStackTrace()
      Either.Left(UnknownFailure(e))
    }
  }

  /**
   * Updates a log attribute record in the database.
   *
   * @param attribute The log attribute entity to be updated.
   * @return Either returning Failure in case of error or Int - the number of updated rows.
   */
  override fun updateLogAttribute(attribute: DocFormLogAttributeEntity): Either<Failure, Int> {
    return try {
      // Only UPDATED_AT is added. CREATED_AT is written only by the insert paths, so an update
      // keeps the original creation time unless the mapper's values replace it.
      val updatedAt = timestampInSeconds()
      val values = DocFormLogAttributeEntityToContentValuesMapper().map(attribute).apply {
        put(DbDocLogsAttributesConst.UPDATED_AT, updatedAt)
      }

      // Matches on the doc id and log_id pair, with the values placed into the clause by toSql().
      // A result of 0 means no row has that pair; it is not an error, and
      // updateOrInsertLogAttribute depends on that.
      db.activeConnection().update(
        DbDocLogsAttributesConst.TABLE,
        values,
        """
                |    ${DbDocLogsAttributesConst.DOC_ID} = ${
          attribute.docId.toSql()
        }
                |    AND log_id = ${attribute.logId.toSql()}
             """.trimMargin(),
        null
      ).toRight()
    } catch (sqlException: SQLException) {
      sqlException.printStackTrace()
      Either.Left(LocalDb.SqlError(sqlException))
    } catch (dataTypeException: SQLiteDatatypeMismatchException) {
      dataTypeException.printStackTrace()
      Either.Left(LocalDb.DatatypeMismatch(dataTypeException))
    } catch (databaseLockedException: SQLiteDatabaseLockedException) {
      databaseLockedException.printStackTrace()
      Either.Left(LocalDb.DatabaseLocked(databaseLockedException))
    } catch (databaseCorruptException: SQLiteDatabaseCorruptException) {
      databaseCorruptException.printStackTrace()
      // Corruption is reported as DatabaseCorrupt. The operation is not retried and the database
      // is left as it is.
      Either.Left(LocalDb.DatabaseCorrupt(databaseCorruptException))
    } catch (constructionException: SQLiteConstraintException) {
      constructionException.printStackTrace()
      Either.Left(LocalDb.ConstraintError(constructionException))
    } catch (e: Exception) {
      e.printStackTrace()
      Either.Left(UnknownFailure(e))
    }
  }

  /**
   * Updates a log attribute record in the database or inserts a new one if it doesn't exist.
   *
   * @param attribute The log attribute entity to be updated or inserted.
   * @return Either returning Failure in case of an error or Unit on successful completion.
   */
  override fun updateOrInsertLogAttribute(
    attribute: DocFormLogAttributeEntity
  ): Either<Failure, Unit> {
    // Updates first and inserts only when the update matched no row, so an existing doc id and
    // log_id pair is rewritten, never duplicated. The two calls run as separate statements, and
    // this method opens no transaction around them. If the update fails, no insert is tried and
    // that failure is returned unchanged.
    return when (val updateResult = updateLogAttribute(attribute)) {
      is Either.Left -> Either.Left(updateResult.a)
      is Either.Right -> if (updateResult.b == 0) {
        // Only reached when the update returned 0 rows, so the new row gets CREATED_AT but no
        // UPDATED_AT. Any failure of the insert replaces the earlier success as the result.
        when (val insertResult = insertLogAttribute(attribute)) {
          is Either.Left -> Either.Left(insertResult.a)
          is Either.Right -> Unit.toRight()
        }
      } else {
        // One or more rows were updated. The count is dropped here because callers only learn
        // success or failure.
        Unit.toRight()
      }
    }
  }

  /**
   * Inserts entity with document task attributes to local db
   *
   * @param attributes DocTaskAttributesEntity containing all the task attributes
   * @return Either returning Failure in case of error or Long - the ID of the inserted entity.
   */
  override fun insertTaskAttributes(
    attributes: DocTaskAttributesEntity
  ): Either<Failure, Long> {
    return try {
      // Writes the timestamp back into the caller's entity before the insert, so the caller sees
      // the new createdAt even when the insert then fails. If the mapper already wrote CREATED_AT,
      // the put below replaces it with the same value.
      attributes.createdAt = timestampInSeconds()
      db.activeConnection().insertOrThrow(
        DbDocTasksAttributesConst.TABLE,
        null,
        DocTaskAttributesEntityToContentValuesMapper().map(attributes).also {
          // CREATED_AT is added to the values the mapper built. The stored time is the same one
          // just written into the entity.
          it.put(
            DbDocTasksAttributesConst.CREATED_AT,
            attributes.createdAt
          )
        }
      ).toRight()
    } catch (sqlException: SQLException) {
      sqlException.printStackTrace()
      Either.Left(LocalDb.SqlError(sqlException))
    } catch (dataTypeException: SQLiteDatatypeMismatchException) {
      dataTypeException.printStackTrace()
      Either.Left(LocalDb.DatatypeMismatch(dataTypeException))
    } catch (databaseLockedException: SQLiteDatabaseLockedException) {
      databaseLockedException.printStackTrace()
      Either.Left(LocalDb.DatabaseLocked(databaseLockedException))
    } catch (databaseCorruptException: SQLiteDatabaseCorruptException) {
      databaseCorruptException.printStackTrace()
      Either.Left(LocalDb.DatabaseCorrupt(databaseCorruptException))
    } catch (constructionException: SQLiteConstraintException) {
      constructionException.printStackTrace()
      Either.Left(LocalDb.ConstraintError(constructionException))
    } catch (e: Exception) {
      e.printStackTrace()
      Either.Left(UnknownFailure(e))
    }
  }

  /**
   * Updates the task attribute row found by doc id and task_id and stamps UPDATED_AT. It returns
   * the number of rows matched, and 0 means no such row exists. Unlike the log update, it passes
   * the ids as bound arguments.
   */
  override fun updateTaskAttributes(
    attributes: DocTaskAttributesEntity
  ): Either<Failure, Int> {
    return try {
      val updatedAt = timestampInSeconds()
      // Only UPDATED_AT is stamped here. CREATED_AT keeps its value unless the mapper's values
      // replace it.
      val values = DocTaskAttributesEntityToContentValuesMapper().map(attributes).apply {
        put(DbDocTasksAttributesConst.UPDATED_AT, updatedAt)
      }
      // The ids go in as arguments for the "?" placeholders, in the same order as the placeholders
      // in the clause: doc id first, then task_id.
      db.activeConnection().update(
        DbDocTasksAttributesConst.TABLE,
        values,
        "${DbDocTasksAttributesConst.DOC_ID} = ? AND task_id = ?",
        arrayOf(attributes.docId.toString(), attributes.taskId.toString())
      ).toRight()
    } catch (sqlException: SQLException) {
      sqlException.printStackTrace()
      Either.Left(LocalDb.SqlError(sqlException))
    } catch (dataTypeException: SQLiteDatatypeMismatchException) {
      dataTypeException.printStackTrace()
      Either.Left(LocalDb.DatatypeMismatch(dataTypeException))
    } catch (databaseLockedException: SQLiteDatabaseLockedException) {
      databaseLockedException.printStackTrace()
      Either.Left(LocalDb.DatabaseLocked(databaseLockedException))
    } catch (databaseCorruptException: SQLiteDatabaseCorruptException) {
      databaseCorruptException.printStackTrace()
      Either.Left(LocalDb.DatabaseCorrupt(databaseCorruptException))
    } catch (constructionException: SQLiteConstraintException) {
      constructionException.printStackTrace()
      Either.Left(LocalDb.ConstraintError(constructionException))
    } catch (e: Exception) {
      e.printStackTrace()
      Either.Left(UnknownFailure(e))
    }
  }

  /**
   * Inserts entity with document log's attributes to local db
   *
   * @param attributes DocLogAttributesEntity containing all the log attributes
   * @return Either returning Failure in case of error or Long - the ID of the inserted entity.
   */
  override fun insertLogAttributes(
    attributes: DocLogAttributesEntity
  ): Either<Failure, Long> {
    return try {
      // Like the task insert, this changes the passed entity. The timestamp is set before the
      // insert runs and is kept even if the insert fails.
      attributes.createdAt = timestampInSeconds()
      db.activeConnection().insertOrThrow(
        DbDocLogsAttributesConst.TABLE,
        null,
        DocLogAttributesEntityToContentValuesMapper().map(attributes).also {
          // CREATED_AT here uses the timestamp just written into the entity, so the stored row and
          // the entity hold the same value.
          it.put(
            DbDocLogsAttributesConst.CREATED_AT,
            attributes.createdAt
          )
        }
      ).toRight()
    } catch (sqlException: SQLException) {
      sqlException.printStackTrace()
      Either.Left(LocalDb.SqlError(sqlException))
    } catch (dataTypeException: SQLiteDatatypeMismatchException) {
      dataTypeException.printStackTrace()
      Either.Left(LocalDb.DatatypeMismatch(dataTypeException))
    } catch (databaseLockedException: SQLiteDatabaseLockedException) {
      databaseLockedException.printStackTrace()
      Either.Left(LocalDb.DatabaseLocked(databaseLockedException))
    } catch (databaseCorruptException: SQLiteDatabaseCorruptException) {
      databaseCorruptException.printStackTrace()
      Either.Left(LocalDb.DatabaseCorrupt(databaseCorruptException))
    } catch (constructionException: SQLiteConstraintException) {
      constructionException.printStackTrace()
      Either.Left(LocalDb.ConstraintError(constructionException))
    } catch (e: Exception) {
      e.printStackTrace()
      Either.Left(UnknownFailure(e))
    }
  }

  /**
   * Retrieves log attributes by the document ID and log ID.
   *
   * @param docId The ID of the document.
   * @param logId The ID of the log within the document.
   * @return Either returning Failure in case of an error or a map of DocFormAttributeEntity by attribute number.
   */
  override fun getLogAttributesByDocIdAndLogId(
    docId: String,
    logId: Int
  ): Either<Failure, Map<DocFormAttributeNumber, DocFormAttributeEntity>> {
    return try {
      // The query selects one row for the doc id and log id, and the mapper turns it into a map
      // keyed by attribute number. orEmpty turns "no row" into an empty map, so this never returns
      // a null Right.
      QueryExecutor.getItem(
        db = db.activeConnection(),
        sql = SelectDocFormLogAttributesByDocIdAndLogIdSql(
          docId = docId,
          logId = logId
        ),
        cursorToDataMapper = CursorToDocFormAttributesMapper()
      ).orEmpty().toRight()
    } catch (sqlException: SQLException) {
      sqlException.printStackTrace()
      Either.Left(LocalDb.SqlError(sqlException))
    } catch (dataTypeException: SQLiteDatatypeMismatchException) {
      dataTypeException.printStackTrace()
      Either.Left(LocalDb.DatatypeMismatch(dataTypeException))
    } catch (databaseLockedException: SQLiteDatabaseLockedException) {
      databaseLockedException.printStackTrace()
      Either.Left(LocalDb.DatabaseLocked(databaseLockedException))
    } catch (databaseCorruptException: SQLiteDatabaseCorruptException) {
      databaseCorruptException.printStackTrace()
      Either.Left(LocalDb.DatabaseCorrupt(databaseCorruptException))
    } catch (constructionException: SQLiteConstraintException) {
      constructionException.printStackTrace()
      Either.Left(LocalDb.ConstraintError(constructionException))
    } catch (e: Exception) {
      e.printStackTrace()
      Either.Left(UnknownFailure(e))
    }
  }

  /**
   * Gets corresponding task attributes (by passed method arguments) list from
   * the db table
   *
   * @param docId Doc id
   * @param pack Pack
   * @param cell Cell
   * @param tare Tare
   * @param sn Serial number
   * @return Either returning Failure in case of an error or the list of matching attributes (empty if none)
   */
  override fun getTaskAttributes(
    docId: String,
    operationType: OperationType,
    artId: String,
    pack: String?,
    cell: String?,
    tare: String?,
    sn: String?,
    number: DocFormAttributeNumber
  ): Either<Failure, List<DocFormAttributeEntity>> {
    return try {
      // number goes only to the mapper, which uses it to build each entity. The query itself does
      // not filter by it. Null pack, cell, tare or sn values are handed to the query builder
      // unchanged. No match gives an empty list, not a failure.
      QueryExecutor.getList(
        db = db.activeConnection(),
        sql = SelectDocTaskAttributesByDocIdAndArtIdSql(
          docId, operationType, artId, pack, cell, tare, sn
        ),
        cursorToDataMapper = CursorToDocFormAttributeMapper(
          number = number
        )
      ).toRight()
    } catch (sqlException: SQLException) {
      sqlException.printStackTrace()
      Either.Left(LocalDb.SqlError(sqlException))
    } catch (dataTypeException: SQLiteDatatypeMismatchException) {
      dataTypeException.printStackTrace()
      Either.Left(LocalDb.DatatypeMismatch(dataTypeException))
    } catch (databaseLockedException: SQLiteDatabaseLockedException) {
      databaseLockedException.printStackTrace()
      Either.Left(LocalDb.DatabaseLocked(databaseLockedException))
    } catch (databaseCorruptException: SQLiteDatabaseCorruptException) {
      databaseCorruptException.printStackTrace()
      Either.Left(LocalDb.DatabaseCorrupt(databaseCorruptException))
    } catch (constructionException: SQLiteConstraintException) {
      constructionException.printStackTrace()
      Either.Left(LocalDb.ConstraintError(constructionException))
    } catch (e: Exception) {
      e.printStackTrace()
      Either.Left(UnknownFailure(e))
    }
  }

  /**
   * Gets the list of document attributes by the specified document ID and article ID.
   *
   * @param docId              The ID of the document.
   * @param artId              The ID of the article.
   * @param attributesToFilter A list of attributes to filter by (optional).
   * @param attributesToGroupBy A list of attributes to group by (optional).
   * @return Either a Failure or a list of DocFormAttributesEntity as a Right value.
   */
  override fun getAttributesByDocIdAndArtId(
    docId: String,
    operationType: OperationType,
    artId: String,
    pack: String?,
    cell: String?,
    tare: String?,
    sn: String?,
    attributesToFilter: List<DocFormAttributeEntity>?,
    attributesToGroupBy: List<DocFormAttributeNumber>?
  ): Either<Failure, List<DocFormAttributesEntity>> {
    return try {
      // The filter and group-by lists are passed to the query builder as they are, null included.
      // CursorToDocFormAttributesWithQtyMapper reads each grouped row together with its quantity.
      QueryExecutor.getList(
        db = db.activeConnection(),
        sql = SelectDocFormAttributesByDocIdAndArtIdSql(
          docId, operationType, artId, pack, cell, tare, sn,
          attributesToFilter, attributesToGroupBy
        ),
        cursorToDataMapper = CursorToDocFormAttributesWithQtyMapper()
      ).toRight()
    } catch (sqlException: SQLException) {
      sqlException.printStackTrace()
      Either.Left(LocalDb.SqlError(sqlException))
    } catch (dataTypeException: SQLiteDatatypeMismatchException) {
      dataTypeException.printStackTrace()
      Either.Left(LocalDb.DatatypeMismatch(dataTypeException))
    } catch (databaseLockedException: SQLiteDatabaseLockedException) {
      databaseLockedException.printStackTrace()
      Either.Left(LocalDb.DatabaseLocked(databaseLockedException))
    } catch (databaseCorruptException: SQLiteDatabaseCorruptException) {
      databaseCorruptException.printStackTrace()
      Either.Left(LocalDb.DatabaseCorrupt(databaseCorruptException))
    } catch (constructionException: SQLiteConstraintException) {
      constructionException.printStackTrace()
      Either.Left(LocalDb.ConstraintError(constructionException))
    } catch (e: Exception) {
      e.printStackTrace()
      Either.Left(UnknownFailure(e))
    }
  }

  /**
   * Method returns count records in the log attributes table
   * @return Either Failure or Int
   */
  override fun getLogAttributesTotalCount(): Either<Failure, Int> {
    return try {
      // getItem returns null when the count query gives no row, and "?: 0" reports that case as 0
      // records.
      val tableName = DbDocLogsAttributesConst.TABLE
      (QueryExecutor.getItem(
        db = db.activeConnection(),
        sql = SelectTotalCountFromTableSql(tableName),
        cursorToDataMapper = CursorToIntMapper()
      ) ?: 0).toRight()
    } catch (sqlException: SQLException) {
      sqlException.printStackTrace()
      Either.Left(LocalDb.SqlError(sqlException))
    } catch (dataTypeException: SQLiteDatatypeMismatchException) {
      dataTypeException.printStackTrace()
      Either.Left(LocalDb.DatatypeMismatch(dataTypeException))
    } catch (databaseLockedException: SQLiteDatabaseLockedException) {
      databaseLockedException.printStackTrace()
      Either.Left(LocalDb.DatabaseLocked(databaseLockedException))
    } catch (databaseCorruptException: SQLiteDatabaseCorruptException) {
      databaseCorruptException.printStackTrace()
      Either.Left(LocalDb.DatabaseCorrupt(databaseCorruptException))
    } catch (constructionException: SQLiteConstraintException) {
      constructionException.printStackTrace()
      Either.Left(LocalDb.ConstraintError(constructionException))
    } catch (e: Exception) {
      e.printStackTrace()
      Either.Left(UnknownFailure(e))
    }
  }

  /**
   * Method returns count records in the task attributes table
   * @return Either Failure or Int
   */
  override fun getTaskAttributesTotalCount(): Either<Failure, Int> {
    return try {
      // As with the log table, a missing count row is reported as 0 rather than null.
      val tableName = DbDocTasksAttributesConst.TABLE
      (QueryExecutor.getItem(
        db = db.activeConnection(),
        sql = SelectTotalCountFromTableSql(tableName),
        cursorToDataMapper = CursorToIntMapper()
      ) ?: 0).toRight()
    } catch (sqlException: SQLException) {
      sqlException.printStackTrace()
      Either.Left(LocalDb.SqlError(sqlException))
    } catch (dataTypeException: SQLiteDatatypeMismatchException) {
      dataTypeException.printStackTrace()
      Either.Left(LocalDb.DatatypeMismatch(dataTypeException))
    } catch (databaseLockedException: SQLiteDatabaseLockedException) {
      databaseLockedException.printStackTrace()
      Either.Left(LocalDb.DatabaseLocked(databaseLockedException))
    } catch (databaseCorruptException: SQLiteDatabaseCorruptException) {
      databaseCorruptException.printStackTrace()
      Either.Left(LocalDb.DatabaseCorrupt(databaseCorruptException))
    } catch (constructionException: SQLiteConstraintException) {
      constructionException.printStackTrace()
      Either.Left(LocalDb.ConstraintError(constructionException))
    } catch (e: Exception) {
      e.printStackTrace()
      Either.Left(UnknownFailure(e))
    }
  }

  /**
   * Removes log attributes related to the specified document IDs from the local database table.
   *
   * @param docOutIdList A list of document output IDs to be removed.
   * @return Either with an integer value representing the number of rows affected or a failure if an error occurs during the operation.
   */
  override fun removeLogAttributesByDocId(docOutIdList: List<String>): Either<Failure, Int> {
    return try {
      val table = DbDocLogsAttributesConst.TABLE
      // toSqlIn() supplies the IN part of the clause, so the ids are placed straight into the SQL
      // and whereArgs is null. What an empty list produces depends on toSqlIn().
      val whereClause = "${DbDocLogsAttributesConst.DOC_ID} ${docOutIdList.toSqlIn()}"

      // Returns how many rows were deleted, and 0 when none matched. No match is not a failure.
      db.activeConnection().delete(
        table,
        whereClause,
        null
      ).toRight()
    } catch (sqlException: SQLException) {
      sqlException.printStackTrace()
      Either.Left(LocalDb.SqlError(sqlException))
    } catch (dataTypeException: SQLiteDatatypeMismatchException) {
      dataTypeException.printStackTrace()
      Either.Left(LocalDb.DatatypeMismatch(dataTypeException))
    } catch (databaseLockedException: SQLiteDatabaseLockedException) {
      databaseLockedException.printStackTrace()
      Either.Left(LocalDb.DatabaseLocked(databaseLockedException))
    } catch (databaseCorruptException: SQLiteDatabaseCorruptException) {
      databaseCorruptException.printStackTrace()
      Either.Left(LocalDb.DatabaseCorrupt(databaseCorruptException))
    } catch (constructionException: SQLiteConstraintException) {
      constructionException.printStackTrace()
      Either.Left(LocalDb.ConstraintError(constructionException))
    } catch (e: Exception) {
      e.printStackTrace()
      Either.Left(UnknownFailure(e))
    }
  }

  /**
   * Removes log attributes from the local database table based on the provided
   * document ID and log ID.
   *
   * @param docId The unique identifier of the document.
   * @param logId The unique identifier of the log.
   * @return Either with an integer value representing the number of rows affected or a failure if an error occurs during the operation.
   */
  override fun removeLogAttributesByLogId(docId: String, logId: Int): Either<Failure, Int> {
    return try {
      val table = DbDocLogsAttributesConst.TABLE
      // The doc id and log_id values are placed into the clause by toSql(), the same way as in
      // updateLogAttribute. Only the rows for that one log inside that document are removed.
      val whereClause = """
                |   ${DbDocLogsAttributesConst.DOC_ID} = ${
        docId.toSql()
      } 
                |   AND log_id = ${logId.toSql()}
                """.trimMargin()

      // Returns the number of rows deleted, and 0 when that log had no attributes.
      db.activeConnection().delete(
        table,
        whereClause,
        null
      ).toRight()
    } catch (sqlException: SQLException) {
      sqlException.printStackTrace()
      Either.Left(LocalDb.SqlError(sqlException))
    } catch (dataTypeException: SQLiteDatatypeMismatchException) {
      dataTypeException.printStackTrace()
      Either.Left(LocalDb.DatatypeMismatch(dataTypeException))
    } catch (databaseLockedException: SQLiteDatabaseLockedException) {
      databaseLockedException.printStackTrace()
      Either.Left(LocalDb.DatabaseLocked(databaseLockedException))
    } catch (databaseCorruptException: SQLiteDatabaseCorruptException) {
      databaseCorruptException.printStackTrace()
      Either.Left(LocalDb.DatabaseCorrupt(databaseCorruptException))
    } catch (constructionException: SQLiteConstraintException) {
      constructionException.printStackTrace()
      Either.Left(LocalDb.ConstraintError(constructionException))
    } catch (e: Exception) {
      e.printStackTrace()
      Either.Left(UnknownFailure(e))
    }
  }

  /**
   * Removes records from the task attributes table based on the provided document IDs.
   *
   * @param docOutIdList The list of document IDs to be removed.
   * @return Either with an integer value representing the number of rows affected or a failure if an error occurs during the operation.
   */
  override fun removeTaskAttributesByDocId(docOutIdList: List<String>): Either<Failure, Int> {
    return try {
      val table = DbDocTasksAttributesConst.TABLE
      // Same shape as removeLogAttributesByDocId but for the task attributes table. Rows for every
      // listed doc id are deleted in one statement.
      val whereClause = "${DbDocTasksAttributesConst.DOC_ID} ${docOutIdList.toSqlIn()}"

      // Returns the total number of rows deleted across all listed documents.
      db.activeConnection().delete(
        table,
        whereClause,
        null
      ).toRight()
    } catch (sqlException: SQLException) {
      sqlException.printStackTrace()
      Either.Left(LocalDb.SqlError(sqlException))
    } catch (dataTypeException: SQLiteDatatypeMismatchException) {
      dataTypeException.printStackTrace()
      Either.Left(LocalDb.DatatypeMismatch(dataTypeException))
    } catch (databaseLockedException: SQLiteDatabaseLockedException) {
      databaseLockedException.printStackTrace()
      Either.Left(LocalDb.DatabaseLocked(databaseLockedException))
    } catch (databaseCorruptException: SQLiteDatabaseCorruptException) {
      databaseCorruptException.printStackTrace()
      Either.Left(LocalDb.DatabaseCorrupt(databaseCorruptException))
    } catch (constructionException: SQLiteConstraintException) {
      constructionException.printStackTrace()
      Either.Left(LocalDb.ConstraintError(constructionException))
    } catch (e: Exception) {
      e.printStackTrace()
      Either.Left(UnknownFailure(e))
    }
  }

  /**
   * Removes task attributes with an empty selected quantity for the given document and operation type.
   *
   * @param docId The ID of the document.
   * @param operationType The operation type.
   * @return Either with an integer value representing the number of rows affected or a failure if an error occurs during the operation.
   */
  override fun removeTaskAttributesWithEmptySelectedQty(
    docId: String,
    operationType: OperationType
  ): Either<Failure, Int> {
    return try {
      val table = DbDocTasksAttributesConst.TABLE

      // The whole condition comes from DeleteTaskAttributesWhereClause, scoped to this doc id and
      // operation type. Rows with any other operation type for the same document are left alone.
      db.activeConnection().delete(
        table,
        DeleteTaskAttributesWhereClause(
          docId = docId,
          operationType = operationType
        ).whereClause,
        null
      ).toRight()
    } catch (sqlException: SQLException) {
      sqlException.printStackTrace()
      Either.Left(LocalDb.SqlError(sqlException))
    } catch (dataTypeException: SQLiteDatatypeMismatchException) {
      dataTypeException.printStackTrace()
      Either.Left(LocalDb.DatatypeMismatch(dataTypeException))
    } catch (databaseLockedException: SQLiteDatabaseLockedException) {
      databaseLockedException.printStackTrace()
      Either.Left(LocalDb.DatabaseLocked(databaseLockedException))
    } catch (databaseCorruptException: SQLiteDatabaseCorruptException) {
      databaseCorruptException.printStackTrace()
      Either.Left(LocalDb.DatabaseCorrupt(databaseCorruptException))
    } catch (constructionException: SQLiteConstraintException) {
      constructionException.printStackTrace()
      Either.Left(LocalDb.ConstraintError(constructionException))
    } catch (e: Exception) {
      e.printStackTrace()
      Either.Left(UnknownFailure(e))
    }
  }

  /**
   * Retrieves a list of all attributes for a document based on the provided values.
   *
   * @param docId The ID of the document.
   * @param attributeNumber The number of the attribute (ATTR...).
   * @return An Either type - a Failure in case of an error or a list of DocFormAttributeEntity.
   */
  override fun getLogAndTaskAttributesByDocId(
    docId: String,
    attributeNumber: DocFormAttributeNumber
  ): Either<Failure, List<DocFormAttributeEntity>> {
    return try {
      // attributeNumber goes both to the query and to the mapper, so the column read back is the
      // one the query selected. Log and task attributes come back in one list.
      QueryExecutor.getList(
        db = db.activeConnection(),
        sql = SelectDocLogsAndTaskAttributesByDocIdSql(
          docId = docId,
          attributeNumber = attributeNumber
        ),
        cursorToDataMapper = CursorToDocFormAttributeMapper(
          number = attributeNumber
        )
      ).toRight()
    } catch (sqlException: SQLException) {
      sqlException.printStackTrace()
      Either.Left(LocalDb.SqlError(sqlException))
    } catch (dataTypeException: SQLiteDatatypeMismatchException) {
      dataTypeException.printStackTrace()
      Either.Left(LocalDb.DatatypeMismatch(dataTypeException))
    } catch (databaseLockedException: SQLiteDatabaseLockedException) {
      databaseLockedException.printStackTrace()
      Either.Left(LocalDb.DatabaseLocked(databaseLockedException))
    } catch (databaseCorruptException: SQLiteDatabaseCorruptException) {
      databaseCorruptException.printStackTrace()
      Either.Left(LocalDb.DatabaseCorrupt(databaseCorruptException))
    } catch (constructionException: SQLiteConstraintException) {
      constructionException.printStackTrace()
      Either.Left(LocalDb.ConstraintError(constructionException))
    } catch (e: Exception) {
      e.printStackTrace()
      Either.Left(UnknownFailure(e))
    }
  }

  /**
   * Gets corresponding process row attribute entity from the local db.
   *
   * @param docId The ID of the document.
   * @param attributeNumber The number of the attribute (ATTR...).
   * @param attributeValue The value of the attribute.
   * @return Either returning Failure in case of an error or a process row attribute entity (null if not found).
   */
  override fun getRowAttributeByValueAndDocId(
    docId: String,
    attributeNumber: DocFormAttributeNumber,
    attributeValue: String?
  ): Either<Failure, DocFormAttributeEntity?> {
    return try {
      // A null Right means no row matched. A Left means the lookup itself failed, so callers have
      // to tell these two cases apart.
      QueryExecutor.getItem(
        db = db.activeConnection(),
        sql = SelectDocRowAttributeByValueAndDocIdSql(
          docId = docId,
          attributeNumber = attributeNumber,
          attributeValue = attributeValue
        ),
        cursorToDataMapper = CursorToDocFormAttributeMapper(
          number = attributeNumber
        )
      ).toRight()
    } catch (sqlException: SQLException) {
      sqlException.printStackTrace()
      Either.Left(LocalDb.SqlError(sqlException))
    } catch (dataTypeException: SQLiteDatatypeMismatchException) {
      dataTypeException.printStackTrace()
      Either.Left(LocalDb.DatatypeMismatch(dataTypeException))
    } catch (databaseLockedException: SQLiteDatabaseLockedException) {
      databaseLockedException.printStackTrace()
      Either.Left(LocalDb.DatabaseLocked(databaseLockedException))
    } catch (databaseCorruptException: SQLiteDatabaseCorruptException) {
      databaseCorruptException.printStackTrace()
      Either.Left(LocalDb.DatabaseCorrupt(databaseCorruptException))
    } catch (constructionException: SQLiteConstraintException) {
      constructionException.printStackTrace()
      Either.Left(LocalDb.ConstraintError(constructionException))
    } catch (e: Exception) {
      e.printStackTrace()
      Either.Left(UnknownFailure(e))
    }
  }
}
