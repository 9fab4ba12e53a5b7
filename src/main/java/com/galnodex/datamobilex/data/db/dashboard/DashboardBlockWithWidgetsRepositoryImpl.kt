/*
 * Assembles dashboard blocks together with their widgets, and writes blocks, widgets and the link
 * rows that join them. Reads go through dashboardBlockRepository first; each block is mapped to a
 * DashboardBlock and then gets its widgets from one extra query on the shared connection, attached
 * in place with applyWidgets. Writes insert the block or widget rows through the other
 * repositories, which hand back ids that applyId stores on the objects; the link rows in
 * DbDashboardWidgetToBlockConst.TABLE are written afterwards using those ids, so that order is
 * required. Each direct database call maps exceptions to Failure values through the same ordered
 * catch chain.
 */
package com.galnodex.datamobilex.data.db.dashboard

import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.extensions.toEntity
import com.galnodex.datamobilex.common.extensions.toObject
import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.common.obj.dashboard.widget.DashboardWidget
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.data.db.BaseLocalDbRepository
import com.galnodex.datamobilex.data.db.consts.DbDashboardWidgetToBlockConst
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.dashboard.CursorToDashboardWidgetMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.dashboard.GetMaxDashboardWidgetPositionIndexInBlockQuery
import com.galnodex.datamobilex.data.db.sql.dashboard.SelectDashboardWidgetsSortedByPositionQuery
import java.sql.SQLException

/**
 * Implementation of [DashboardBlockWithWidgetsRepository].
 */
class DashboardBlockWithWidgetsRepositoryImpl(
    databaseSource: DatabaseSource,
    private val dashboardBlockRepository: DashboardBlockRepository,
    private val dashboardWidgetRepository: DashboardWidgetRepository,
) : BaseLocalDbRepository(databaseSource), DashboardBlockWithWidgetsRepository {

    /**
     * A failure loading blocks is passed straight through as Left. A failure loading one block's
     * widgets is ignored, so that block is still returned but applyWidgets is never called on it.
     */
    override fun getActiveListSortedByPositionIndex(): Either<Failure, List<DashboardBlock>> {
        return when (val getBlocks = dashboardBlockRepository.getListActiveSortedByPositionIndex()) {
            is Either.Left -> Either.Left(getBlocks.a)
            is Either.Right -> {
                // The mapped objects are mutable; forEach below changes them in place, so the
                // returned list already carries the widgets.
                val blocks = getBlocks.b.map { it.toObject() }

                blocks.forEach { block ->
                    when (val getWidgets = getWidgetsByBlockIdSortedByPositionIndex(block.id)) {
                        is Either.Right -> {
                            block.applyWidgets(getWidgets.b)
                        }

                        is Either.Left -> {
                            // Do nothing
                        }
                    }
                }

                // With N blocks this costs 1 + N queries: one for the blocks and one widget query
                // per block.
                blocks.toRight()
            }
        }
    }

    /**
     * Same flow as getActiveListSortedByPositionIndex; only the repository call that supplies the
     * blocks differs.
     */
    override fun getListSortedByPositionIndex(): Either<Failure, List<DashboardBlock>> {
        return when (val getBlocks = dashboardBlockRepository.getListSortedByPositionIndex()) {
            is Either.Left -> Either.Left(getBlocks.a)
            is Either.Right -> {
                val blocks = getBlocks.b.map { it.toObject() }

                blocks.forEach { block ->
                    when (val getWidgets = getWidgetsByBlockIdSortedByPositionIndex(block.id)) {
                        is Either.Right -> {
                            block.applyWidgets(getWidgets.b)
                        }

                        is Either.Left -> {
                            // Do nothing
                        }
                    }
                }

                blocks.toRight()
            }
        }
    }

    /**
     * A Left from getItemByBlockId, for example when no block is found, is returned unchanged, and
     * the widget query is skipped.
     */
    override fun getItemByBlockIdSortedByPositionIndex(blockId: Long): Either<Failure, DashboardBlock> {
        return when (val item = dashboardBlockRepository.getItemByBlockId(blockId)) {
            is Either.Left -> Either.Left(item.a)
            is Either.Right -> {
                val block = item.b.toObject()

                // Widgets are looked up by the id of the loaded object, not by the blockId
                // argument.
                when (val getWidgets = getWidgetsByBlockIdSortedByPositionIndex(block.id)) {
                    is Either.Right -> {
                        block.applyWidgets(getWidgets.b)
                    }

                    is Either.Left -> {
                        // Do nothing
                    }
                }

                block.toRight()
            }
        }
    }

    /**
     * The block is looked up by the category's code. Widget handling matches
     * getItemByBlockIdSortedByPositionIndex.
     */
    override fun getItemByCategorySortedByPositionIndex(category: DashboardBlockCategory): Either<Failure, DashboardBlock> {
        return when (val item = dashboardBlockRepository.getItemByCategoryCode(category.code)) {
            is Either.Left -> Either.Left(item.a)
            is Either.Right -> {
                val block = item.b.toObject()

                when (val getWidgets = getWidgetsByBlockIdSortedByPositionIndex(block.id)) {
                    is Either.Right -> {
                        block.applyWidgets(getWidgets.b)
                    }

                    is Either.Left -> {
                        // Do nothing
                    }
                }

                block.toRight()
            }
        }
    }

    /**
     * Same result as getListSortedByPositionIndex, but split into a load step and a fill step.
     */
    override fun getItemsSortedByPositionIndex(): Either<Failure, List<DashboardBlock>> {
        return when (val getBlocks = getBlocksSortedByPositionIndex()) {
            is Either.Left -> Either.Left(getBlocks.a)
            is Either.Right -> fillBlockToWidgetsSortedByPositionIndex(getBlocks.b)
        }
    }

    private fun getBlocksSortedByPositionIndex(): Either<Failure, List<DashboardBlock>> {
        return when (val getBlocks = dashboardBlockRepository.getListSortedByPositionIndex()) {
            is Either.Left -> Either.Left(getBlocks.a)
            is Either.Right -> getBlocks.b.map { it.toObject() }.toRight()
        }
    }

    /**
     * Always returns Right. Any widget query that fails just leaves that block without applied
     * widgets.
     */
    private fun fillBlockToWidgetsSortedByPositionIndex(blocks: List<DashboardBlock>): Either<Failure, List<DashboardBlock>> {
        blocks.forEach { block ->
            when (val getWidgets = getWidgetsByBlockIdSortedByPositionIndex(block.id)) {
                is Either.Right -> {
                    block.applyWidgets(getWidgets.b)
                }

                is Either.Left -> {
                    // Do nothing
                }
            }
        }

        return blocks.toRight()
    }

    /**
     * The first clause catches java.sql.SQLException, which the Android SQLite exceptions do not
     * extend, so those are matched by the specific clauses that follow it. Any other exception
     * ends as UnknownFailure.
     */
    override fun getWidgetsByBlockIdSortedByPositionIndex(blockId: Long): Either<Failure, List<DashboardWidget>> {
        return try {
            val connection = db.activeConnection()
            val query = SelectDashboardWidgetsSortedByPositionQuery(blockId)
            // The mapper turns each cursor row into a DashboardWidget. The list keeps the row
            // order the query returns.
            QueryExecutor
                .getList(
                    connection,
                    query,
                    CursorToDashboardWidgetMapper()
                ).toRight()
        } catch (sql: SQLException) {
            sql.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(sql))
        } catch (datatypeMismatch: SQLiteDatatypeMismatchException) {
            datatypeMismatch.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(datatypeMismatch))
        } catch (locked: SQLiteDatabaseLockedException) {
            locked.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(locked))
        } catch (corrupt: SQLiteDatabaseCorruptException) {
            corrupt.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(corrupt))
        } catch (constraint: SQLiteConstraintException) {
            constraint.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(constraint))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * The steps run in order: insert the block, insert every widget, then write one link row per
     * widget. The first Left from any step is returned, and rows written by earlier steps stay in
     * place because no transaction wraps this method.
     */
    override fun addBlockWithWidgets(block: DashboardBlock): Either<Failure, Long> {
        val blockEntity = block.toEntity()
        return when (val insertResult = dashboardBlockRepository.insertItem(blockEntity)) {
            is Either.Left -> Either.Left(insertResult.a)
            is Either.Right -> {
                // insertItem's result is taken as the new block's row id.
                val blockId = insertResult.b.toLong()
                // Storing the id on the block must happen before the links are written, because
                // each link reads block.id.
                block.applyId(blockId)

                // Insert the widgets first so that they get their ids
                block.widgets?.let { insertWidgets(it) }?.let { return Either.Left(it) }

                // Create link between widgets and block
                block.widgets?.forEach { widget ->
                    val insertLinkResult = insertWidgetToBlockLink(
                        widgetId = widget.id,
                        blockId = block.id,
                        positionIndex = widget.positionIndex,
                        createdAt = timestampInSeconds(),
                    )
                    // The timestamp is taken again for each widget, so links written across a
                    // second boundary can carry different createdAt values.
                    if (insertLinkResult is Either.Left) return Either.Left(insertLinkResult.a)
                }

                // The Right value is the block's new id, not a count of the rows written.
                blockId.toRight()
            }
        }
    }

    /** Stops at the first widget that fails and returns its failure; null when all are stored. */
    private fun insertWidgets(widgets: List<DashboardWidget>): Failure? {
        // forEach is inline, so this return leaves insertWidgets itself. Widgets earlier in the
        // list have already been inserted and have their ids set.
        widgets.forEach { widget ->
            (insertWidget(widget) as? Either.Left)?.let { return it.a }
        }
        return null
    }

    /**
     * applyId changes the caller's widget object. The Right holds that same instance, now carrying
     * its stored id.
     */
    private fun insertWidget(widget: DashboardWidget): Either<Failure, DashboardWidget> {
        val widgetEntity = widget.toEntity()
        return when (val insertResult = dashboardWidgetRepository.insertItem(widgetEntity)) {
            is Either.Left -> Either.Left(insertResult.a)
            is Either.Right -> {
                // The repository result is converted to Long before it is stored as the widget id.
                val widgetId = insertResult.b.toLong()
                widget.applyId(widgetId)
                widget.toRight()
            }
        }
    }

    /**
     * Creates a link between a widget and a block.
     */
    private fun insertWidgetToBlockLink(
        widgetId: Long,
        blockId: Long,
        positionIndex: Int,
        createdAt: Long
    ): Either<Failure, Long> {
        // insertOrThrow throws on failure rather than returning a sentinel, so failures reach the
        // catch chain. On success the new link's row id is returned.
        return try {
            val connection = db.activeConnection()
            val values = ContentValues().apply {
                // The block, widget and position columns are written as literal names, while the
                // timestamp column comes from DbDashboardWidgetToBlockConst.
                put("dashboard_block_id", blockId)
                put("dashboard_widget_id", widgetId)
                put("position_index", positionIndex)
                put(DbDashboardWidgetToBlockConst.CREATED_AT, createdAt)
            }
            connection.insertOrThrow(DbDashboardWidgetToBlockConst.TABLE, null, values).toRight()
        } catch (sql: SQLException) {
            sql.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(sql))
        } catch (datatypeMismatch: SQLiteDatatypeMismatchException) {
            datatypeMismatch.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(datatypeMismatch))
        } catch (locked: SQLiteDatabaseLockedException) {
            locked.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(locked))
        } catch (corrupt: SQLiteDatabaseCorruptException) {
            corrupt.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(corrupt))
        } catch (constraint: SQLiteConstraintException) {
            constraint.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(constraint))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * The link is deleted first, then the widget row. Only a Left from deleting the link stops the
     * method.
     */
    override fun deleteWidgetFromBlock(
        blockId: Long,
        widgetId: Long
    ): Either<Failure, Boolean> {
        when (val deleteLink = deleteLink(blockId = blockId, widgetId = widgetId)) {
            is Either.Left -> return Either.Left(deleteLink.a)
            is Either.Right -> {
                // The Boolean is evaluated and dropped. When no link matched (false), the widget
                // row is still deleted.
                deleteLink.b
            }
        }

        // The caller receives the widget repository's delete result, not the link result.
        return dashboardWidgetRepository.deleteById(widgetId)
    }

    /**
     * Deletes a widget link from a block.
     */
    private fun deleteLink(blockId: Long, widgetId: Long): Either<Failure, Boolean> {
        // delete returns the number of rows removed. Any count of 1 or more becomes true, and 0
        // becomes false.
        return try {
            val connection = db.activeConnection()
            val result = connection.delete(
                DbDashboardWidgetToBlockConst.TABLE,
                "dashboard_block_id = ?\n " +
                        "AND dashboard_widget_id = ?",
                arrayOf(blockId.toString(), widgetId.toString())
            )
            (result > 0).toRight()
        } catch (sql: SQLException) {
            sql.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(sql))
        } catch (datatypeMismatch: SQLiteDatatypeMismatchException) {
            datatypeMismatch.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(datatypeMismatch))
        } catch (locked: SQLiteDatabaseLockedException) {
            locked.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(locked))
        } catch (corrupt: SQLiteDatabaseCorruptException) {
            corrupt.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(corrupt))
        } catch (constraint: SQLiteConstraintException) {
            constraint.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(constraint))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * The widget row is inserted first so that it has an id, then the link is written with
     * widget.positionIndex. If writing the link fails, the inserted widget row remains.
     */
    override fun addWidgetToBlock(
        blockId: Long,
        widget: DashboardWidget
    ): Either<Failure, Boolean> {
        // insertWidget sets the id on the passed widget, which is why the link below can read
        // widget.id.
        when (val insertWidget = insertWidget(widget)) {
            is Either.Left -> return Either.Left(insertWidget.a)
            is Either.Right -> {
                // Create link between widget and block
                insertWidgetToBlockLink(
                    widgetId = widget.id,
                    blockId = blockId,
                    positionIndex = widget.positionIndex,
                    createdAt = timestampInSeconds(),
                ).let { insertLinkResult ->
                    return when (insertLinkResult) {
                        is Either.Left -> Either.Left(insertLinkResult.a)
                        is Either.Right -> {
                            (insertLinkResult.b > 0).toRight()
                        }
                    }
                }
            }
        }
    }

    /**
     * The Int is nullable so whatever CursorToIntMapper yields for the query, including null,
     * reaches the caller as Right, and callers must handle null.
     */
    override fun getMaxWidgetPositionIndexInBlock(blockId: Long): Either<Failure, Int?> {
        return try {
            val connection = db.activeConnection()
            val query = GetMaxDashboardWidgetPositionIndexInBlockQuery(blockId)
            QueryExecutor
                .getItem(connection, query, CursorToIntMapper())
                .toRight()
        } catch (sql: SQLException) {
            sql.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(sql))
        } catch (datatypeMismatch: SQLiteDatatypeMismatchException) {
            datatypeMismatch.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(datatypeMismatch))
        } catch (locked: SQLiteDatabaseLockedException) {
            locked.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(locked))
        } catch (corrupt: SQLiteDatabaseCorruptException) {
            corrupt.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(corrupt))
        } catch (constraint: SQLiteConstraintException) {
            constraint.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(constraint))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Each pair is (widgetId, positionIndex). Every matching link row in the block gets the new
     * index and the shared updatedAt value.
     */
    override fun updateWidgetPositionsInBlock(
        blockId: Long,
        data: List<Pair<Long, Int>>,
        updatedAt: Long
    ): Either<Failure, Boolean> {
        return try {
            // The transaction is begun, committed and ended on this connection object, while the
            // updates inside fetch db.activeConnection() again.
            db.activeConnection().apply {
                beginTransaction()

                // The inner finally always calls endTransaction. If an update throws,
                // setTransactionSuccessful is skipped, so all updates roll back and the exception
                // then reaches the outer catch chain. For example, with [(7, 0), (9, 1)], a
                // failure on widget 9 also discards the change to widget 7.
                try {
                    data.forEach { (widgetId, positionIndex) ->
                        db.activeConnection().update(
                            DbDashboardWidgetToBlockConst.TABLE,
                            ContentValues().apply {
                                put("position_index", positionIndex)
                                put(DbDashboardWidgetToBlockConst.UPDATED_AT, updatedAt)
                            },
                            "dashboard_block_id = ? " +
                                    "\n AND dashboard_widget_id = ?",
                            arrayOf(blockId.toString(), widgetId.toString())
                        )
                    }

                    // Marking success after the loop means the updates are committed only if every
                    // one of them ran without throwing.
                    setTransactionSuccessful()
                } finally {
                    endTransaction()
                }
            }

            // true is returned even when an update matched no rows, because the counts that update
            // returns are ignored. An empty list commits an empty transaction and also returns
            // true.
            true.toRight()
        } catch (sql: SQLException) {
            sql.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(sql))
        } catch (datatypeMismatch: SQLiteDatatypeMismatchException) {
            datatypeMismatch.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(datatypeMismatch))
        } catch (locked: SQLiteDatabaseLockedException) {
            locked.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(locked))
        } catch (corrupt: SQLiteDatabaseCorruptException) {
            corrupt.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(corrupt))
        } catch (constraint: SQLiteConstraintException) {
            constraint.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(constraint))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }
}
