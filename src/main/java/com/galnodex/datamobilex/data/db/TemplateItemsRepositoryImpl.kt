/*
 * Reads template items from the local database a page at a time, and counts them. Items are either
 * grouped by a TemplateGroupingType or kept inside one process type, client or warehouse chosen by
 * a TemplatesMode. Each method picks a Select...Sql query object from its selector and runs it
 * through QueryExecutor on the inherited db's active connection. Rows are mapped with the cursor
 * mapper that belongs to that query. The count methods build the same query with zero limit and
 * offset, wrap it in CountItemsSql and read one value. Any Exception thrown while building or
 * running a query comes back as Either.Left with a Failure naming the kind of database error.
 */
package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException

import com.galnodex.datamobilex.common.enums.TemplateGroupingType
import com.galnodex.datamobilex.common.enums.TemplatesMode
import com.galnodex.datamobilex.common.obj.TemplateItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.mappers.CursorToQtyMapper
import com.galnodex.datamobilex.data.db.mappers.templateItem.CursorToTemplateItemByClientFilterMapper
import com.galnodex.datamobilex.data.db.mappers.templateItem.CursorToTemplateItemByProcessFilterMapper
import com.galnodex.datamobilex.data.db.mappers.templateItem.CursorToTemplateItemByTemplateFilterMapper
import com.galnodex.datamobilex.data.db.mappers.templateItem.CursorToTemplateItemByWarehouseFilterMapper
import com.galnodex.datamobilex.data.db.mappers.templateItem.CursorToTemplateItemInsideClientFilterMapper
import com.galnodex.datamobilex.data.db.mappers.templateItem.CursorToTemplateItemInsideProcessFilterMapper
import com.galnodex.datamobilex.data.db.mappers.templateItem.CursorToTemplateItemInsideWarehouseFilterMapper
import com.galnodex.datamobilex.data.db.mappers.templateItem.CursorToTemplateItemMapper
import com.galnodex.datamobilex.data.db.sql.CountItemsSql
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.templateItemsRepository.SelectTemplateItemsByClientFilterSql
import com.galnodex.datamobilex.data.db.sql.templateItemsRepository.SelectTemplateItemsByProcessFilterSql
import com.galnodex.datamobilex.data.db.sql.templateItemsRepository.SelectTemplateItemsByTemplateFilterSql
import com.galnodex.datamobilex.data.db.sql.templateItemsRepository.SelectTemplateItemsByWarehouseFilterSql
import com.galnodex.datamobilex.data.db.sql.templateItemsRepository.SelectTemplateItemsInsideClientFilterSql
import com.galnodex.datamobilex.data.db.sql.templateItemsRepository.SelectTemplateItemsInsideProcessFilterSql
import com.galnodex.datamobilex.data.db.sql.templateItemsRepository.SelectTemplateItemsInsideWarehouseFilterSql

import java.sql.SQLException

/**
 * Keeps no connection of its own between calls; each method asks the db inherited from
 * BaseLocalDbRepository for its active connection when it runs.
 */
class TemplateItemsRepositoryImpl(databaseSource: DatabaseSource) : BaseLocalDbRepository(databaseSource),
    TemplateItemsRepository {

    /**
     * Returns one page of items for the given grouping. limit and offset go unchanged into the
     * query object, so paging depends on what that SQL class does with them. userId may be null
     * here, unlike in the inside-filter methods, and is passed on as it is.
     */
    override fun getListByFilter(
        groupBy: TemplateGroupingType,
        userId: String?,
        limit: Int,
        offset: Int,
        filter: String
    ): Either<Failure, List<TemplateItem>> {
        // Building the query object and running it share one try, so a failure while constructing
        // the SQL object is also turned into Left.
        try {
            // The query and the mapper come from two separate exhaustive whens on the same
            // groupBy, and each mapper is written for its own query's rows, so keep the pairs
            // matched (TEMPLATE with the ByTemplate mapper, CLIENT with the ByClient mapper and so
            // on). A new enum value will not compile until both whens handle it.
            val query = when (groupBy) {
                TemplateGroupingType.TEMPLATE -> SelectTemplateItemsByTemplateFilterSql(userId, limit, offset, filter)
                TemplateGroupingType.PROCESS_TYPE -> SelectTemplateItemsByProcessFilterSql(userId, limit, offset, filter)
                TemplateGroupingType.WAREHOUSE -> SelectTemplateItemsByWarehouseFilterSql(userId, limit, offset, filter)
                TemplateGroupingType.CLIENT -> SelectTemplateItemsByClientFilterSql(userId, limit, offset, filter)
            }
            // Whatever getList returns is wrapped in Right unchanged, and whatever it throws is
            // caught below.
            val templates = QueryExecutor.getList(
                db = db.activeConnection(),
                sql = query,
                cursorToDataMapper = when (groupBy) {
                    TemplateGroupingType.TEMPLATE -> CursorToTemplateItemByTemplateFilterMapper()
                    TemplateGroupingType.PROCESS_TYPE -> CursorToTemplateItemByProcessFilterMapper()
                    TemplateGroupingType.WAREHOUSE -> CursorToTemplateItemByWarehouseFilterMapper()
                    TemplateGroupingType.CLIENT -> CursorToTemplateItemByClientFilterMapper()
                }
            )
            return Either.Right(templates)
        } catch (e: SQLException) {
            // Each exception type maps to its own Failure. java.sql.SQLException becomes SqlError,
            // and the four Android SQLite exceptions become DatatypeMismatch, DatabaseLocked,
            // DatabaseCorrupt and ConstraintError. Each branch prints the stack trace to standard
            // error before returning, because the caller only receives the Left.
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            // Any other exception ends here as UnknownFailure, including Android SQLite exception
            // types not listed above.
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Pages items inside one selected group. The Templates object reuses the same by-template
     * query and mapper as getListByFilter. Process, Client and Warehouse each carry the
     * processType, clientId or warehouseId that is passed into their Inside...Sql query. userId is
     * non-null on this path.
     */
    override fun getListInsideFilter(
        mode: TemplatesMode,
        userId: String,
        limit: Int,
        offset: Int,
        filter: String
    ): Either<Failure, List<TemplateItem>> {
        try {
            val query: Query = when (mode) {
                TemplatesMode.Templates -> SelectTemplateItemsByTemplateFilterSql(
                    userId = userId,
                    limit = limit,
                    offset = offset,
                    filter = filter
                )

                is TemplatesMode.Process -> SelectTemplateItemsInsideProcessFilterSql(
                    userId = userId,
                    processType = mode.processType,
                    limit = limit,
                    offset = offset,
                    filter = filter
                )

                is TemplatesMode.Client -> SelectTemplateItemsInsideClientFilterSql(
                    userId = userId,
                    clientId = mode.clientId,
                    limit = limit,
                    offset = offset,
                    filter = filter
                )

                is TemplatesMode.Warehouse -> SelectTemplateItemsInsideWarehouseFilterSql(
                    userId = userId,
                    warehouseId = mode.warehouseId,
                    limit = limit,
                    offset = offset,
                    filter = filter
                )
            }

            // Every mode's mapper is typed to produce TemplateItem.Templates, so this method
            // returns only that subtype, inside a List<TemplateItem>. The branches mirror the
            // query when above, with Templates again using the by-template mapper.
            val mapper: CursorToTemplateItemMapper<TemplateItem.Templates> = when (mode) {
                TemplatesMode.Templates -> CursorToTemplateItemByTemplateFilterMapper()
                is TemplatesMode.Process -> CursorToTemplateItemInsideProcessFilterMapper()
                is TemplatesMode.Client -> CursorToTemplateItemInsideClientFilterMapper()
                is TemplatesMode.Warehouse -> CursorToTemplateItemInsideWarehouseFilterMapper()
            }

            val templates = QueryExecutor.getList(
                db = db.activeConnection(),
                sql = query,
                cursorToDataMapper = mapper
            )
            return Either.Right(templates)
        } catch (e: SQLException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Builds the same select that getListByFilter uses for this groupBy, userId and filter, but
     * with limit and offset fixed at 0. It then runs that select wrapped in CountItemsSql and
     * reads one value with CursorToQtyMapper.
     */
    override fun getCountByFilter(
        groupBy: TemplateGroupingType,
        userId: String?,
        filter: String
    ): Either<Failure, Int> {
        try {
            val query = when (groupBy) {
                TemplateGroupingType.TEMPLATE -> SelectTemplateItemsByTemplateFilterSql(
                    userId = userId,
                    limit = 0,
                    offset = 0,
                    filter = filter
                )

                TemplateGroupingType.PROCESS_TYPE -> SelectTemplateItemsByProcessFilterSql(
                    userId = userId,
                    limit = 0,
                    offset = 0,
                    filter = filter
                )

                TemplateGroupingType.WAREHOUSE -> SelectTemplateItemsByWarehouseFilterSql(
                    userId = userId,
                    limit = 0,
                    offset = 0,
                    filter = filter
                )

                TemplateGroupingType.CLIENT -> SelectTemplateItemsByClientFilterSql(
                    userId = userId,
                    limit = 0,
                    offset = 0,
                    filter = filter
                )
            }
            // getItem returns a nullable value rather than a list, and CursorToQtyMapper turns the
            // row it reads into an Int.
            val templatesQty = QueryExecutor.getItem(
                db = db.activeConnection(),
                sql = CountItemsSql(query),
                cursorToDataMapper = CursorToQtyMapper()
            )
            // A null from getItem is reported as a count of 0, not as a Failure; for example, a
            // null result gives Right(0).
            return Either.Right(templatesQty ?: 0)
        } catch (e: SQLException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Counting counterpart of getListInsideFilter. It makes the same mode-to-query choice,
     * including the by-template query for Templates, with limit and offset at 0 and the result
     * wrapped in CountItemsSql. Keep its branches in step with getListInsideFilter so the count
     * describes the same rows the pages list.
     */
    override fun getCountInsideFilter(
        mode: TemplatesMode,
        userId: String,
        filter: String
    ): Either<Failure, Int> {
        try {
            val query = when (mode) {
                TemplatesMode.Templates -> SelectTemplateItemsByTemplateFilterSql(
                    userId = userId,
                    limit = 0,
                    offset = 0,
                    filter = filter
                )

                is TemplatesMode.Process -> SelectTemplateItemsInsideProcessFilterSql(
                    userId = userId,
                    processType = mode.processType,
                    limit = 0,
                    offset = 0,
                    filter = filter
                )

                is TemplatesMode.Client -> SelectTemplateItemsInsideClientFilterSql(
                    userId = userId,
                    clientId = mode.clientId,
                    limit = 0,
                    offset = 0,
                    filter = filter
                )

                is TemplatesMode.Warehouse -> SelectTemplateItemsInsideWarehouseFilterSql(
                    userId = userId,
                    warehouseId = mode.warehouseId,
                    limit = 0,
                    offset = 0,
                    filter = filter
                )
            }
            val templatesQty = QueryExecutor.getItem(
                db = db.activeConnection(),
                sql = CountItemsSql(query),
                cursorToDataMapper = CursorToQtyMapper()
            )
            // A null count turns into 0 here as well.
            return Either.Right(templatesQty ?: 0)
        } catch (e: SQLException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }
}
