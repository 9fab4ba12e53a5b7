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
import com.galnodex.datamobilex.core.functional.Either.Left
import com.galnodex.datamobilex.core.functional.Either.Right
import com.galnodex.datamobilex.core.functional.runBeforeLeft
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.database.AppDatabase
import com.galnodex.datamobilex.domain.entities.BaseEntity
import java.sql.SQLException

/**
 * Базовый репозиторий для работы с локальной БД
 *
 * @property databaseSource Источник данных [DatabaseSource]
 */
abstract class BaseLocalDbRepository(private val databaseSource: DatabaseSource) {
    /**
     * Обертка для работы с активной БД
     *
     * @return [AppDatabase] - активная БД
     */
    protected val db: AppDatabase
        get() = databaseSource.activeDatabase()

    /**
     * Обработчик запросов к локальной БД
     *
     * @param fN Запрос к БД
     * @return [Either] тип:
     * [Either.Left] - в случае ошибки с [Failure]
     * [Either.Right] - в случае успеха с [T]
     */
    protected fun <T> handleRequest(
        fN: () -> T
    ): Either<Failure, T> {
        // Android's SQLite exceptions do not extend java.sql.SQLException, so each one reaches its
        // own branch. They must stay above the Exception catch, which takes everything else.
        return try {
            // fN runs inside the try, so any Exception it throws becomes a Left; only Errors
            // escape.
            Right(fN())
        } catch (e: SQLException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Вставка списка значений в БД
     *
     * @param list Список элементов для вставки
     * @param insert Метод вставки
     * @return [Either] тип:
     * [Either.Left] - в случае ошибки с [Failure]
     * [Either.Right] - в случае успеха с [Boolean]
     */
    @Throws(DMException::class)
    fun <T> insertList(
        list: List<T>,
        insert: (T) -> Either<Failure, Long>
    ): Either<Failure, Boolean> {
        return try {
            // db looks up the active database on every access, so the begin, commit and end calls
            // must all run while the same database stays active.
            db.activeConnection().beginTransaction()
            // Each insert is passed as a deferred call so runBeforeLeft decides when it runs. A
            // Left result is returned without marking the transaction successful.
            list.map { { insert(it) } }.runBeforeLeft().let { result ->
                when (result) {
                    is Left -> Left(result.a)
                    is Right -> {
                        // Only a true status commits. A false status is still returned as
                        // Right(false), and the rows are rolled back.
                        result.b.let { status ->
                            if (status) db.activeConnection().setTransactionSuccessful()
                            status.toRight()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Anything thrown here, including from insert itself, is reported as LocalDbFailure
            // rather than as the specific LocalDb kinds used by handleRequest.
            Failure.MainFailure.LocalDbFailure(e).toLeft()
        } finally {
            // This runs on every path. Unless setTransactionSuccessful was called, all changes
            // since beginTransaction are discarded.
            db.activeConnection().endTransaction()
        }
    }

    /**
     * Обновляет или вставляет список значений в БД
     *
     * @param list Список элементов для обновления или вставки
     * @param updateOrInsert Метод обновления или вставки элемента
     * @return [Either] тип:
     * [Either.Left] - в случае ошибки с [Failure]
     * [Either.Right] - в случае успеха с [Boolean]
     */
    fun <T> updateOrInsertListItems(
        list: List<T>,
        updateOrInsert: (T) -> Either<Failure, Int>
    ): Either<Failure, Boolean> {
        return try {
            db.activeConnection().beginTransaction()
            // Same transaction rules as insertList, except that updateOrInsert yields an Int
            // instead of a Long.
            list.map { { updateOrInsert(it) } }.runBeforeLeft().let { result ->
                when (result) {
                    is Left -> Left(result.a)
                    is Right -> {
                        result.b.let { status ->
                            if (status) db.activeConnection().setTransactionSuccessful()
                            status.toRight()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.MainFailure.LocalDbFailure(e).toLeft()
        } finally {
            db.activeConnection().endTransaction()
        }
    }

    /**
     * Удаление всех значений из таблицы
     *
     * @param tableName Имя таблицы
     * @return [Int] - количество удаленных значений
     */
    @Throws(DMException::class)
    protected fun removeAll(tableName: String): Int {
        // A null where clause deletes every row and returns the count. Exceptions propagate to the
        // caller.
        return db.activeConnection().delete(tableName, null, null)
    }

    /**
     * Удаление всех значений из таблицы
     *
     * @param tableName Имя таблицы
     * @return [Either] тип:
     * [Either.Left] - в случае ошибки с [Failure]
     * [Either.Right] - в случае успеха с [Int] - количеством удаленных значений
     */
    protected fun removeAllEither(tableName: String): Either<Failure, Int> {
        return try {
            // Uses the same exception mapping as handleRequest.
            Right(removeAll(tableName))
        } catch (e: SQLException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Создание таблицы
     *
     * @param query Запрос создания таблицы
     * @return [Either] тип:
     * [Either.Left] - в случае ошибки с [Failure]
     * [Either.Right] - в случае успеха с [UseCase.None]
     */
    protected fun createTable(query: String): Either<Failure, UseCase.None> = try {
        db.activeConnection().execSQL(query)
        UseCase.None.toRight()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.MainFailure.LocalDbFailure(e).toLeft()
    }

    /**
     * Обновление полей [BaseEntity.createdAt] и [BaseEntity.updatedAt]
     * перед добавлением/обновлением записи в БД
     *
     * @return [T] - сущность
     */
    protected fun <T : BaseEntity> T.checkTimestampFields(): T {
        // A single timestamp in seconds is used. A null createdAt marks a new record, which gets
        // createdAt only; an existing record keeps createdAt and gets updatedAt. The receiver is
        // changed in place and returned for chaining.
        val timestamp = timestampInSeconds()
        if (createdAt == null) createdAt = timestamp
        else updatedAt = timestamp
        return this
    }
}
