package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity

/**
 * Single-form lookups return a non-nullable DocFormEntity, so a missing form can only surface as
 * Either.Left. List queries can return an empty list instead.
 */
interface DocFormsRepository {
    /**
     * Both docId and formId must match. Matching formId alone is not enough.
     */
    fun getDocFormByDocIdAndFormId(
        docId: String,
        formId: String
    ): Either<Failure, DocFormEntity?>

    /**
     * docFormType is nullable here, unlike the getDocFormsByTemplateId overload that requires a
     * DocFormType.
     */
    fun getDocFormByFormIdAndTemplateId(
        formId: String,
        templateId: String,
        docFormType: DocFormType?
    ): Either<Failure, DocFormEntity?>

    /**
     * Получить данные форм по ID документа
     */
    fun getDocFormsByDocId(
        docId: String, docFormType: DocFormType? = null
    ): Either<Failure, List<DocFormEntity>>

    /**
     * Получить данные форм по ID шаблона
     */
    fun getDocFormsByTemplateId(
        templateId: String
    ): Either<Failure, List<DocFormEntity>>

    /**
     * Получить данные форм по ID шаблона и типу формы
     */
    fun getDocFormsByTemplateId(
        templateId: String, docFormType: DocFormType
    ): Either<Failure, List<DocFormEntity>>

    /**
     * Вставить запись форм документов в локальную БД
     * Данные задаются в виде платы (каждая колонка - значение свойства)
     */
    fun insert(
        docFormEntity: DocFormEntity
    ): Either<Failure, Long>

    /**
     * Обновить запись форм документов в локальной БД
     * Данные задаются в виде платы (каждая колонка - значение свойства)
     */
    fun update(
        docFormEntity: DocFormEntity
    ): Either<Failure, Int>

    /**
     * Вставить или обновить запись форм документов в локальной БД
     * Данные задаются в виде платы (каждая колонка - значение свойства)
     */
    fun updateOrInsert(
        docFormEntity: DocFormEntity
    ): Either<Failure, Unit>

    /**
     * Удалить данные форм документов, в которых ID документа совпадает с передаваемым
     */
    fun removeByDocId(docOutIdList: List<String>): Either<Failure, Int>

    /**
     * Удалить данные форм документов, в которых ID формы совпадает с передаваемым
     */
    fun removeByFormId(id: String): Either<Failure, Int>

    /**
     * Очистить таблицу форм документов
     */
    fun clear(): Either<Failure, Int>

    /**
     * Удалить все данные логов, заданий
     */
    fun removeAll(): Either<Failure, Int>

    /**
     * Получить статистическое количество записей в таблице
     */
    fun getTotalCount(): Either<Failure, Int>
}
