package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.PrinterTemplateEntity

/// Репозиторий для доступа к данным шаблонов печати принтера.
interface PrinterTemplatesRepository {
	/**
	 * Используется для обновления в базе данных одной [PrinterTemplateEntity].
	 * Если обновляемых записей не нашлось то сделает вставку новой записи.
	 *
	 * return -> Возвращает количество обновленных или добавленных записей в базе данных.
	 */
	fun updateOrInsert(printerTemplateEntity: PrinterTemplateEntity): Either<Failure, Int>

	/**
	 * Удаляет все записи из базы данных.
	 * return -> Объект [Either] результат -> [Int]
	 */
	fun removeAll(): Either<Failure, Int>

	/**
	 * Метод для обновления данных шаблона принтера в базе данных.
	 * Обновляет запись в таблице, если соответствующий столбец "printer_mac" и "template_type" равны параметрам запроса.
	 * Принимает на вход сущность [PrinterTemplateEntity], из которой берутся данные для обновления в таблице.
	 *
	 * param printerTemplateEntity -> новые данные для обновления в базе данных, принадлежащие сущности [PrinterTemplateEntity].
	 * return -> Зафиксированные строки таблицы.
	 */
	fun update(printerTemplateEntity: PrinterTemplateEntity): Either<Failure, Int>

	/**
	 * Вставляет список объектов [PrinterTemplateEntity] в БД.
	 * param list -> Список, который содержит события из класса [PrinterTemplateEntity].
	 * return -> [Boolean] Результат вставки.
	 */
	fun insertList(list: List<PrinterTemplateEntity>): Either<Failure, Boolean>

	/**
	 * Получает список всех PrintTemplateEntity, связанных с принтером по указанному MAC-адресу.
	 *
	 * param mac -> MAC-адрес принтера, для которого нужно получить шаблоны печати.
	 * return -> Список всех PrintTemplateEntity, связанных с указанным принтером.
	 */
	fun getPrinterTemplatesByPrinterMac(mac: String): Either<Failure, List<PrinterTemplateEntity>>
}
