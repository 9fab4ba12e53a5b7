/*
 * Implements the fast access repository on top of the active SQLite connection from
 * BaseLocalDbRepository. Writes stamp the entity with the current time in seconds, map it to
 * ContentValues and call insert, update or delete keyed on the id column, while reads run
 * SelectFastAccessSql queries through QueryExecutor with a cursor mapper. The Either variants wrap
 * a throwing call and translate each SQLite exception type into a matching Failure, printing the
 * stack trace first. Every call asks for db.activeConnection() again instead of keeping a
 * connection in a field.
 */
package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.consts.DbFastAccessConst
import com.galnodex.datamobilex.data.db.mappers.CursorToFastAccessEntityMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.FastAccessToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.fastAccessRepository.SelectCountOfItemsByNameOrFunctionSql
import com.galnodex.datamobilex.data.db.sql.select.SelectFastAccessSql
import com.galnodex.datamobilex.domain.entities.FastAccessEntity
import android.database.SQLException

/**
 * Репозиторий для работы с таблицей Быстрый доступ
 */
class FastAccessRepositoryImpl(databaseSource: DatabaseSource) :
    BaseLocalDbRepository(databaseSource), FastAccessRepository {

    /**
     * Delegates to the base class's table-wide removeAll with this repository's table; any error
     * propagates to the caller.
     */
    @Throws(DMException::class)
    override fun removeAll() = removeAll(DbFastAccessConst.TABLE)

    /**
     * Catch order matters: the SQLite-specific exceptions are subclasses of
     * android.database.SQLException, so they must come before it, and Exception comes last to turn
     * anything else the base removeAll throws into UnknownFailure.
     */
    override fun removeAllEither(): Either<Failure, Int> = try {
        Either.Right(removeAll())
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
    } catch (e: SQLException) {
        e.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
    } catch (e: Exception) {
        e.printStackTrace()
        Either.Left(Failure.MainFailure.UnknownFailure(e))
    }

    /**
     * Добавление записи
     */
    override fun add(fastAccessEntity: FastAccessEntity): Long {
        // One timestamp is taken so the entity and the stored row get the same created-at value.
        val currentTimeSec = timestampInSeconds()
        // Mutates the caller's entity before mapping, so the mapped values already carry the new
        // created-at.
        fastAccessEntity.createdAt = currentTimeSec
        val values = FastAccessToContentValuesMapper().map(fastAccessEntity)
        // The id key is dropped so SQLite assigns a fresh row id; insertOrThrow returns that id,
        // which is what add yields, and throws SQLException on failure instead of returning -1.
        values.remove("id")
        // Writes the created-at column explicitly, overwriting whatever the mapper put under that
        // key.
        values.put(DbFastAccessConst.CREATED_AT, currentTimeSec)
        return db.activeConnection().insertOrThrow(
            DbFastAccessConst.TABLE,
            null,
            values
        )
    }

    /**
     * Same exception-to-Failure mapping as removeAllEither; for example a constraint violation
     * during insertOrThrow ends up as Left(ConstraintError).
     */
    override fun addEither(fastAccessEntity: FastAccessEntity): Either<Failure, Long> = try {
        Either.Right(add(fastAccessEntity))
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
    } catch (e: SQLException) {
        e.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
    } catch (e: Exception) {
        e.printStackTrace()
        Either.Left(Failure.MainFailure.UnknownFailure(e))
    }

    /**
     * Сохранение записи
     */
    override fun save(fastAccessEntity: FastAccessEntity): Int {
        // Stamps updated-at on both the entity and the values, leaving created-at as the mapper
        // produced it.
        val currentTimeSec = timestampInSeconds()
        fastAccessEntity.updatedAt = currentTimeSec
        val values = FastAccessToContentValuesMapper().map(fastAccessEntity)
        values.put(DbFastAccessConst.UPDATED_AT, currentTimeSec)
        // The id stays in the values and is also matched by the where clause, so the row keeps its
        // id; the result is the number of rows changed, 0 when no row has that id.
        return db.activeConnection().update(
            DbFastAccessConst.TABLE,
            values,
            "id = ?",
            arrayOf(fastAccessEntity.id.toString())
        )
    }

    /**
     * Удаление записи
     */
    override fun remove(id: Long) = db.activeConnection().delete(
        DbFastAccessConst.TABLE,
        "id = ?",
        arrayOf(id.toString())
    )

    /**
     * Получить все записи
     */
    override fun getAll(): List<FastAccessEntity> = QueryExecutor.getList(
        db.activeConnection(),
        SelectFastAccessSql.GetAll,
        CursorToFastAccessEntityMapper()
    )

    /**
     * Получить запись по id
     */
    @Throws(DMException::class)
    override fun getById(id: Long): FastAccessEntity? = QueryExecutor.getItem(
        db.activeConnection(),
        SelectFastAccessSql.ById(id),
        CursorToFastAccessEntityMapper()
    )

    /**
     * Получить запись по странично
     */
    @Throws(DMException::class)
    override fun getByPage(
        searchChars: String,
        rowLimit: Int, rowOffset: Int
    ): List<FastAccessEntity> {
        // rowLimit and rowOffset arrive as the interface defaults of 0 when omitted; how 0 is
        // treated is decided by SelectFastAccessSql.ByPage.
        return QueryExecutor.getList(
            db.activeConnection(),
            SelectFastAccessSql.ByPage(searchChars, rowLimit, rowOffset),
            CursorToFastAccessEntityMapper()
        )
    }

    /**
     * Получить запись по странично с сортировкой по name
     */
    @Throws(DMException::class)
    override fun getByPageWithSortingByName(
        filterQuery: String,
        rowLimit: Int, rowOffset: Int
    ): List<FastAccessEntity> {
        return QueryExecutor.getList(
            db.activeConnection(),
            SelectFastAccessSql.ByPageWithSortingByName(filterQuery, rowLimit, rowOffset),
            CursorToFastAccessEntityMapper()
        )
    }

    /**
     * Получить количество строк, соответствующих фильтру
     */
    override fun getCountRows(filterQuery: String): Int {
        // A null result from getItem is reported as 0.
        return QueryExecutor.getItem(
            db.activeConnection(),
            SelectFastAccessSql.Count(filterQuery),
            CursorToIntMapper()
        ) ?: 0
    }

    /**
     * Проверяет наличие записи в БД с указанными name или function
     */
    override fun hasItemByNameOrFunction(name: String, function: String, id: Long): Either<Failure, Boolean> = try {
        // Parsed as (count ?: 0) > 0 because elvis binds tighter than the comparison: a count of 2
        // gives true, while 0 or null gives false.
        Either.Right(
            QueryExecutor.getItem(
                db.activeConnection(),
                SelectCountOfItemsByNameOrFunctionSql(name, function, id),
                CursorToIntMapper()
            ) ?: 0 > 0
        )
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
    } catch (e: SQLException) {
        e.printStackTrace()
        Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
    } catch (e: Exception) {
        e.printStackTrace()
        Either.Left(Failure.MainFailure.UnknownFailure(e))
    }
}
