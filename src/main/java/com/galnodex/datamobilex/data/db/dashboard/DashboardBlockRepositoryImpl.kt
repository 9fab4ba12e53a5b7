/*
 * Stores dashboard blocks in SQLite and returns every outcome as an Either. Each public operation
 * runs its work inside catchDbFailures, so database exceptions come back as a Failure in Left
 * instead of being thrown. Writes go straight to db.activeConnection() with ContentValues built by
 * DashboardBlockEntityToContentValuesMapper. Reads pass a query object and a cursor mapper to
 * QueryExecutor. The single-block lookups also turn an empty result into BlockNotFound.
 */
package com.galnodex.datamobilex.data.db.dashboard

import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.runBeforeLeft
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.data.db.BaseLocalDbRepository
import com.galnodex.datamobilex.data.db.consts.DbDashboardBlockConst
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.DashboardBlockEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.mappers.dashboard.CursorToDashboardBlockEntityMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.dashboard.GetMaxDashboardBlocksPositionIndexQuery
import com.galnodex.datamobilex.data.db.sql.dashboard.HasDashboardBlockByCategoryCodeQuery
import com.galnodex.datamobilex.data.db.sql.dashboard.SelectActiveDashboardBlocksSortedByPositionQuery
import com.galnodex.datamobilex.data.db.sql.dashboard.SelectDashboardBlockByBlockIdQuery
import com.galnodex.datamobilex.data.db.sql.dashboard.SelectDashboardBlockByCategoryCodeQuery
import com.galnodex.datamobilex.data.db.sql.dashboard.SelectDashboardBlocksSortedByPositionQuery
import com.galnodex.datamobilex.domain.entities.dashboard.DashboardBlockEntity
import java.sql.SQLException

/**
 * Implementation of DashboardBlock local repository using SQLite.
 */
class DashboardBlockRepositoryImpl(databaseSource: DatabaseSource) :
    BaseLocalDbRepository(databaseSource), DashboardBlockRepository {

    /**
     * Runs [block] and wraps its result in [Either.Right]; database errors are
     * printed and mapped to the matching [Failure] in [Either.Left].
     */
    private inline fun <T> catchDbFailures(block: () -> T): Either<Failure, T> =
        try {
            // The first catch is java.sql.SQLException, which the Android SQLite exceptions do not
            // extend, so those fall through to their own branches below. The catch for Exception
            // must stay last, or it would swallow every specific case and map it to
            // UnknownFailure.
            Either.Right(block())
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

    override fun insertList(list: List<DashboardBlockEntity>) {
        // Each item is wrapped in a lambda, so no insert runs here; runBeforeLeft receives the
        // deferred calls. Its Either result is discarded, so the caller never sees a failure.
        list.map { item -> { insertItem(item) } }.runBeforeLeft()
    }

    override fun updateList(list: List<DashboardBlockEntity>) {
        // Built the same way as insertList, with updateItem as the deferred call. Any failure is
        // likewise dropped.
        list.map { item -> { updateItem(item) } }.runBeforeLeft()
    }

    override fun insertItem(item: DashboardBlockEntity) = catchDbFailures {
        // insertOrThrow throws on a failed insert rather than returning -1, so the error reaches
        // catchDbFailures. On success Right holds the new row id.
        db.activeConnection().insertOrThrow(
            DbDashboardBlockConst.TABLE,
            null,
            DashboardBlockEntityToContentValuesMapper(false).map(item)
        )
    }

    override fun updateItem(item: DashboardBlockEntity) = catchDbFailures {
        // The WHERE argument is read back from these mapped values, so the mapper called with true
        // must put the "id" key in them. Right holds the number of rows changed.
        val values = DashboardBlockEntityToContentValuesMapper(true).map(item)
        db.activeConnection().update(
            DbDashboardBlockConst.TABLE,
            values,
            "id = ?",
            arrayOf(values.getAsLong("id").toString())
        )
    }

    override fun setActiveByBlockId(blockId: Long, isActive: Boolean, updatedAt: Long) =
        catchDbFailures {
            val rowsUpdated = db.activeConnection().update(
                DbDashboardBlockConst.TABLE,
                ContentValues().apply {
                    put("is_active", isActive)
                    put(DbDashboardBlockConst.UPDATED_AT, updatedAt)
                },
                "id = $blockId",
                null
            )
            // An unknown blockId matches no rows and gives Right(false), not a Left failure.
            rowsUpdated > 0
        }

    override fun updateBlockPositions(
        data: List<Pair<Long, Int>>,
        updatedAt: Long,
    ) = catchDbFailures {
        val conn = db.activeConnection()
        // All position updates are written as one transaction. If any update throws,
        // setTransactionSuccessful is skipped and endTransaction in the finally block rolls the
        // changes back. The exception then reaches catchDbFailures as a Left.
        conn.beginTransaction()
        try {
            // Example: data [(5, 0), (7, 1)] sets block 5 to position 0 and block 7 to position 1.
            // Both rows get the same updatedAt.
            for ((blockId, position) in data) {
                db.activeConnection().update(
                    DbDashboardBlockConst.TABLE,
                    ContentValues().apply {
                        put("position_index", position)
                        put(DbDashboardBlockConst.UPDATED_AT, updatedAt)
                    },
                    "id = ?",
                    arrayOf(blockId.toString())
                )
            }
            conn.setTransactionSuccessful()
        } finally {
            conn.endTransaction()
        }
        // Returned once the transaction commits, even if some ids matched no row. An empty list
        // also commits and gives true.
        true
    }

    override fun deleteById(id: Long) = catchDbFailures {
        // The result is true only if at least one row was deleted. A missing id gives
        // Right(false).
        db.activeConnection().delete(
            DbDashboardBlockConst.TABLE,
            "id = ${id.toSql()}",
            null
        ) > 0
    }

    override fun getMaxPositionIndex() = catchDbFailures {
        // Right holds whatever QueryExecutor.getItem returns with CursorToIntMapper, and that may
        // be null. Callers must handle the null case.
        QueryExecutor.getItem(
            db.activeConnection(),
            GetMaxDashboardBlocksPositionIndexQuery(),
            CursorToIntMapper()
        )
    }

    override fun getListActiveSortedByPositionIndex() = catchDbFailures {
        QueryExecutor.getList(
            db.activeConnection(),
            SelectActiveDashboardBlocksSortedByPositionQuery(),
            CursorToDashboardBlockEntityMapper()
        )
    }

    override fun getListSortedByPositionIndex() = catchDbFailures {
        QueryExecutor.getList(
            db.activeConnection(),
            SelectDashboardBlocksSortedByPositionQuery(),
            CursorToDashboardBlockEntityMapper()
        )
    }

    /**
     * A database error is re-wrapped as a new Left so the type no longer carries a nullable
     * entity. A null row becomes BlockNotFound, so Right always holds an entity.
     */
    override fun getItemByBlockId(blockId: Long): Either<Failure, DashboardBlockEntity> =
        when (val result = catchDbFailures {
            QueryExecutor.getItem(
                db.activeConnection(),
                SelectDashboardBlockByBlockIdQuery(blockId),
                CursorToDashboardBlockEntityMapper()
            )
        }) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> result.b?.toRight()
                ?: Failure.FeatureFailure.Dashboard.BlockNotFound.toLeft()
        }

    /**
     * Follows the same steps as getItemByBlockId, but looks the block up by category code.
     */
    override fun getItemByCategoryCode(categoryCode: String): Either<Failure, DashboardBlockEntity> =
        when (val result = catchDbFailures {
            QueryExecutor.getItem(
                db.activeConnection(),
                SelectDashboardBlockByCategoryCodeQuery(categoryCode),
                CursorToDashboardBlockEntityMapper()
            )
        }) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> result.b?.toRight()
                ?: Failure.FeatureFailure.Dashboard.BlockNotFound.toLeft()
        }

    /**
     * Gives true only when the mapped Int equals exactly 1. A null result or any other value gives
     * false; for example, 2 gives false.
     */
    override fun hasByCategoryCode(categoryCode: String) = catchDbFailures {
        QueryExecutor.getItem(
            db.activeConnection(),
            HasDashboardBlockByCategoryCodeQuery(categoryCode),
            CursorToIntMapper()
        )?.let { it == 1 } ?: false
    }
}
