package com.galnodex.datamobilex.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.consts.DbPrintMarksConst
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToPrintKizEntityMapper
import com.galnodex.datamobilex.data.db.mappers.PrintMarkEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.printMarksRepository.SelectKizCountByArtIdFromPrintMarksSql
import com.galnodex.datamobilex.data.db.sql.printMarksRepository.SelectTotalCountFromPrintMarksSql
import com.galnodex.datamobilex.data.db.sql.select.SelectPrintMarkSql
import com.galnodex.datamobilex.domain.entities.PrintKizEntity
import java.sql.SQLException
import java.util.Date

/// Репозиторий для доступа к данным напечатанных марок.
class PrintKizsRepositoryImpl(
		databaseSource: DatabaseSource
) : BaseLocalDbRepository(databaseSource), PrintKizsRepository {

	/// Добавение нового Entity объекта в БД.
	/// PrintKizEntity -> Dto объект типа [PrintKizEntity].
	/// return -> Возвращает ID новой записи.
	@Throws(DMException::class)
	override fun addPrintKiz(printKizEntity: PrintKizEntity): Long {
		// The same timestamp goes into the entity and into the stored row, so the caller's object
		// is changed and matches what was written.
		val timestamp = timestampInSeconds()
		printKizEntity.createdAt = timestamp

		val contentValues = PrintMarkEntityToContentValuesMapper().map(printKizEntity)
		// This is put after mapping so it replaces any created_at value the mapper wrote.
		contentValues.put(DbPrintMarksConst.CREATED_AT, timestamp)

		// insertOrThrow throws on failure instead of returning -1, so a returned ID is always a
		// real row.
		return db.activeConnection().insertOrThrow(DbPrintMarksConst.TABLE, null, contentValues);
	}

	/**
	 * Метод для обновления данных в базе данных.
	 * Обновляет запись в таблице, у которой столбец "mark" совпадает с маркой сущности.
	 * Принимает на вход сущность "PrintKizEntity", из которой берутся данные для обновления в таблице.
	 *
	 * printKizEntity -> новые данные для обновления в базе данных, принадлежащие сущности "PrintKizEntity".
	 * return -> Количество обновлённых строк таблицы.
	 */
	@Throws(DMException::class)
	override fun update(
			printKizEntity: PrintKizEntity,
	): Int {
		val timestamp = timestampInSeconds()
		printKizEntity.updatedAt = timestamp

		val contentValues = PrintMarkEntityToContentValuesMapper().map(printKizEntity)
		contentValues.put(DbPrintMarksConst.UPDATED_AT, timestamp)

		// Every row with this mark is updated, so the count can be greater than 1.
		val whereClause = "mark = ${printKizEntity.mark.toSql()}";
		return db.activeConnection()
			.update(
				DbPrintMarksConst.TABLE,
				contentValues,
				whereClause,
				null,
			)
	}

	/**
	 * Обновляет объект в таблице или добавляет новую запись.
	 * Сначала пытается обновить существующую запись в базе данных.
	 * Если ни одна строка не обновлена, то добавляется новая запись.
	 *
	 * return Все ошибки, Объект [Either] -> [Unit] при успехе.
	 */
	override fun updateOrInsert(printKizEntity: PrintKizEntity): Either<Failure, Unit> {
		// Every failure becomes a Left. The Exception catch must stay last or it would take the
		// more specific SQLite failures.
		return try {
			// Insert runs only when no row has the mark. The entity passed to insert already has
			// the updatedAt that update set.
			if (update(printKizEntity) == 0) {
				addPrintKiz(printKizEntity)
			}
			Either.Right(Unit)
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
	}

	/**
	 * Метод для получения общего количества записей в базе данных.
	 *
	 * return Количество записей в базе данных.
	 */
	@Throws(DMException::class)
	override fun getTotalCount(): Int {
		// A null result means no row, and it is read as 0.
		val count: Int = QueryExecutor.getItem(
			db.activeConnection(),
			SelectTotalCountFromPrintMarksSql(),
			CursorToIntMapper()
		) ?: 0
		return count
	}

	/**
	 * Метод для получения количества записей в базе данных по идентификатору товара.
	 *
	 * artId -> Идентификатор товара.
	 * return -> Метод возвращает общее количество записей, удовлетворяющих заданным критериям.
	 */
	override fun getKizCountByArtId(artId: String): Either<Failure, Int> {
		return try {
			// A missing row gives 0 here. Errors are returned as Left instead of thrown.
			val count = QueryExecutor.getItem(
				db.activeConnection(),
				SelectKizCountByArtIdFromPrintMarksSql(artId),
				CursorToIntMapper(),
			) ?: 0
			Either.Right(count)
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
	}

	/**
	 * Получает новый объект PrintKizEntity из базы данных для печати этикеток.
	 *
	 * artId -> Идентификатор товара.
	 * return -> Новый объект PrintKizEntity или null, если он не найден.
	 */
	override fun getNewPrintKiz(
		artId: String
	): PrintKizEntity? {
		// This is null when SelectPrintMarkSql(artId) matches no row.
		val printKizEntity: PrintKizEntity? =
			QueryExecutor.getItem(
				db.activeConnection(),
				SelectPrintMarkSql(artId),
				CursorToPrintKizEntityMapper()
			)

		return printKizEntity
	}

	/**
	 * Метод, который устанавливает марку на этикетку как "напечатанную"
	 * и записывает текущее время и дату в БД как время печати этикетки.
	 * return Количество обновлённых строк в БД
	 */
	@Throws(DMException::class)
	override fun savePrintKizAsPrinted(id: Int): Int {
		val contentValues = ContentValues()
		// Date().time is in milliseconds since the epoch, so it is converted to seconds to match
		// addPrintKiz and update, which use timestampInSeconds.
		val timestamp = Date().time / 1000
		contentValues.put("printed_at", timestamp.toSql())
		contentValues.put(DbPrintMarksConst.UPDATED_AT, timestamp.toSql())

		// This targets a single row by id, unlike update and removePrintKiz, which match by mark.
		val whereClause = "id = ${id.toSql()}";
		return db.activeConnection()
			.update(
				DbPrintMarksConst.TABLE,
				contentValues,
				whereClause,
				null
			)
	}

	/**
	 * Метод, который удаляет запись в БД
	 * return Количество удалённых строк в БД
	 */
	override fun removePrintKiz(printKizEntity: PrintKizEntity): Int {
		// Every row with this mark is deleted, not only the one the entity came from.
		val whereClause = "mark = ${printKizEntity.mark.toSql()}"
		return db.activeConnection()
			.delete(
				DbPrintMarksConst.TABLE,
				whereClause,
				null
			)
	}

	/**
	 * Удаляет все записи из базы данных.
	 * return -> Количество удалённых строк таблицы.
	 */
	@Throws(DMException::class)
	override fun removeAll(): Int {
		// A null whereClause deletes every row in the table. The return value is the number of
		// rows removed.
		return db.activeConnection()
			.delete(DbPrintMarksConst.TABLE, null, null)
	}

}
