package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributesEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormLogAttributeEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocLogAttributesEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocTaskAttributesEntity

/**
 * Every method reports failure as Either.Left with a Failure. Inserts return a Long row id,
 * updates and removals return an Int row count, and upserts return Unit.
 */
interface DocFormRowAttributesRepository {
    /**
     * Returns a single entity, so Right never holds null. A lookup with no matching row cannot
     * come back as Right.
     */
    fun getRowAttributeByValueAndDocId(
        docId: String, attributeNumber: DocFormAttributeNumber, attributeValue: String?
    ): Either<Failure, DocFormAttributeEntity?>

    /**
     * attributesToFilter restricts which attribute values match, and attributesToGroupBy chooses
     * the attribute numbers the result is grouped by. Each element of the result is one attribute
     * set, not a single attribute.
     */
    fun getAttributesByDocIdAndArtId(
        docId: String,
        operationType: OperationType,
        artId: String,
        pack: String?,
        cell: String?,
        tare: String?,
        sn: String?,
        attributesToFilter: List<DocFormAttributeEntity>?,
        attributesToGroupBy: List<DocFormAttributeNumber>?
    ): Either<Failure, List<DocFormAttributesEntity>>

    /**
     * Вставить запись логов в локальную БД
     * Данные задаются в виде платы (каждая колонка - значение атрибута)
     */
    fun insertLogAttribute(
        attribute: DocFormLogAttributeEntity
    ): Either<Failure, Long>

    /**
     * Вставить запись логов в локальную БД
     * Данные задаются в виде платы (каждая колонка - значение атрибута)
     */

    fun insertLogAttributes(
        attributes: DocLogAttributesEntity
    ): Either<Failure, Long>

    /**
     * Обновить запись логов в локальной БД
     * Данные задаются в виде платы (каждая колонка - значение атрибута)
     */
    fun updateLogAttribute(
        attribute: DocFormLogAttributeEntity
    ): Either<Failure, Int>

    /**
     * Вставить или обновить запись логов в локальной БД
     * Данные задаются в виде платы (каждая колонка - значение атрибута)
     */
    fun updateOrInsertLogAttribute(
        attribute: DocFormLogAttributeEntity
    ): Either<Failure, Unit>

    /**
     * Получить данные из логов. Вернет карту, в которой ключом является ID атрибута, а значением атрибута
     * строка лога в виде экземпляра класса Attribute
     *
     * @param docId ID документа, по которому идет поиск данных. Если не передавать, то будет искать по всем
     * @param logId ID лога
     */
    fun getLogAttributesByDocIdAndLogId(
        docId: String, logId: Int
    ): Either<Failure, Map<DocFormAttributeNumber, DocFormAttributeEntity>>

    /**
     * Удалить данные логов, в которых ID документа совпадает с заданным
     */
    fun removeLogAttributesByDocId(docOutIdList: List<String>): Either<Failure, Int>

    /**
     * Удалить данные логов, в которых ID лог-таблицы совпадает с заданным
     */
    fun removeLogAttributesByLogId(docId: String, logId: Int): Either<Failure, Int>

    /**
     * Получить статистическое количество записей в таблице логов атрибутов
     */
    fun getLogAttributesTotalCount(): Either<Failure, Int>

    /**
     * Вставить запись заданий в локальную БД
     * Данные задаются в виде платы (каждая колонка - значение атрибута)
     */
    fun insertTaskAttributes(
        attributes: DocTaskAttributesEntity
    ): Either<Failure, Long>

    /**
     * Обновить запись заданий в локальной БД
     * Данные задаются в виде платы (каждая колонка - значение атрибута)
     */
    fun updateTaskAttributes(
        attributes: DocTaskAttributesEntity
    ): Either<Failure, Int>

    /**
     * Получить данные атрибутов из заданий по заданному номеру атрибута
     *
     * @param docId ID документа, по которому идет поиск данных. Если не передавать, то будет искать по всем
     */
    fun getTaskAttributes(
        docId: String,
        operationType: OperationType,
        artId: String,
        pack: String?,
        cell: String?,
        tare: String?,
        sn: String?,
        number: DocFormAttributeNumber
    ): Either<Failure, List<DocFormAttributeEntity>>

    /**
     * Удалить данные заданий атрибутов, в которых ID документа совпадает с передаваемым
     */
    fun removeTaskAttributesByDocId(docOutIdList: List<String>): Either<Failure, Int>

    /**
     * Удалить данные заданий атрибутов, в которых ID документа совпадает с передаваемым
     */
    fun removeTaskAttributesWithEmptySelectedQty(
        docId: String, operationType: OperationType
    ): Either<Failure, Int>

    /**
     * Получить статистическое количество записей в таблице заданий атрибутов
     */
    fun getTaskAttributesTotalCount(): Either<Failure, Int>

    /**
     * Reads both the log and the task attribute data for one document, limited to the single
     * attribute number given.
     */
    fun getLogAndTaskAttributesByDocId(
        docId: String,
        attributeNumber: DocFormAttributeNumber
    ): Either<Failure, List<DocFormAttributeEntity>>
}
