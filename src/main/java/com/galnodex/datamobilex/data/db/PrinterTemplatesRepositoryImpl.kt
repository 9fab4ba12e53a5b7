package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.consts.DbPrinterTemplatesConst
import com.galnodex.datamobilex.data.db.mappers.CursorToPrinterTemplatesMapper
import com.galnodex.datamobilex.data.db.mappers.PrinterTemplatesEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.printerTemplates.GetPrinterTemplatesByPrinterMacSql
import com.galnodex.datamobilex.domain.entities.PrinterTemplateEntity
import java.sql.SQLException

/// Репозиторий для доступа к данным шаблонов печати принтера.
class PrinterTemplatesRepositoryImpl(
	databaseSource: DatabaseSource
) : BaseLocalDbRepository(databaseSource), PrinterTemplatesRepository {

	/**
	 * Используется для удаление всех записей в базе данных.
	 * return -> Либо [Failure], либо количество удаленных записей.
	 */
	override fun removeAll(): Either<Failure, Int> {
		// Errors are wrapped into Either inside the base helper, so there is no try/catch here.
		return removeAllEither(DbPrinterTemplatesConst.TABLE)
	}

	/**
	 * Получает список всех PrintTemplateEntity, связанных с принтером по указанному MAC-адресу.
	 *
	 * param mac -> MAC-адрес принтера, для которого нужно получить шаблоны печати.
	 * return -> Список всех PrintTemplateEntity, связанных с указанным принтером.
	 */
	override fun getPrinterTemplatesByPrinterMac(mac: String): Either<Failure, List<PrinterTemplateEntity>> {
		return try {
			Either.Right(
				QueryExecutor.getList(
					db.activeConnection(),
					GetPrinterTemplatesByPrinterMacSql(mac),
					CursorToPrinterTemplatesMapper()
				)
			)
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
	 * Используется для обновления в базе данных одной [PrinterTemplateEntity].
	 * Если обновляемых записей не нашлось то сделает вставку новой записи.
	 *
	 * return -> Возвращает количество обновленных или добавленных записей в базе данных.
	 */
	override fun updateOrInsert(printerTemplateEntity: PrinterTemplateEntity): Either<Failure, Int> {
		// The update runs first. A Left from it returns at once, and no insert is tried.
		return when (val updatedOrFail = update(printerTemplateEntity)) {
			is Either.Right -> {
				val res = updatedOrFail.b
				// A positive count means an existing row for this printer_mac and template_type
				// was updated, and that count is returned unchanged.
				if (res > 0) {
					Either.Right(res)
				} else {
					// Insert runs only when zero rows matched. Its row ID is dropped, and success
					// is reported as 1.
					when (val insertedOrFail = insert(printerTemplateEntity)) {
						is Either.Right -> Either.Right(1)
						is Either.Left -> Either.Left(insertedOrFail.a)
					}
				}
			}
			is Either.Left -> Either.Left(updatedOrFail.a)
		}
	}

	/**
	 * Вставляет список объектов [PrinterTemplateEntity] в БД.
	 * param list -> Список, который содержит события из класса [PrinterTemplateEntity].
	 * return -> [Boolean] Результат вставки.
	 */
	override fun insertList(list: List<PrinterTemplateEntity>): Either<Failure, Boolean> {
		// Each item goes through updateOrInsert, so an existing printer_mac and template_type pair
		// is updated instead of inserted twice.
		return updateOrInsertListItems(list, this::updateOrInsert)
	}

	/**
	 * Добавляет новую запись в базу данных, содержащую информацию о шаблоне принтера.
	 * Принимает на вход объект [PrinterTemplateEntity], который содержит информацию о принтере, типе шаблона и MAC-адресе принтера.
	 * Создает новую запись в таблице шаблонов принтера, содержащую переданные данные.
	 *
	 * return -> ID новой записи.
	 */
	private fun insert(printerTemplateEntity: PrinterTemplateEntity): Either<Failure, Long> {
		// insertOrThrow raises on failure, and that failure becomes a Left here. A -1 row ID never
		// reaches the caller.
		return try {
			Either.Right(
				db.activeConnection()
					.insertOrThrow(
						DbPrinterTemplatesConst.TABLE,
						null,
						PrinterTemplatesEntityToContentValuesMapper().map(printerTemplateEntity)
					)
			)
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
	 * Метод для обновления данных шаблона принтера в базе данных.
	 * Обновляет запись в таблице, если соответствующий столбец "printer_mac" и "template_type" равны параметрам запроса.
	 * Принимает на вход сущность [PrinterTemplateEntity], из которой берутся данные для обновления в таблице.
	 *
	 * param printerTemplateEntity -> новые данные для обновления в базе данных, принадлежащие сущности [PrinterTemplateEntity].
	 * return -> Зафиксированные строки таблицы.
	 */
	override fun update(
		printerTemplateEntity: PrinterTemplateEntity,
	): Either<Failure, Int> {
		// Rows are matched on both printer_mac and template_type. The values are passed as bound
		// arguments, not interpolated into the clause.
		return try {
			Either.Right(
				db.activeConnection()
					.update(
						DbPrinterTemplatesConst.TABLE,
						PrinterTemplatesEntityToContentValuesMapper().map(printerTemplateEntity),
						"printer_mac = ? AND template_type = ?",
						arrayOf(
							printerTemplateEntity.printerMac,
							printerTemplateEntity.templateType?.value.toString()
						)
					)
			)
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
}
