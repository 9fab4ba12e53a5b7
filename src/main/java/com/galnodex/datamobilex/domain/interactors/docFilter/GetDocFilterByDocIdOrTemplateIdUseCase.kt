package com.galnodex.datamobilex.domain.interactors.docFilter

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFilterRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity

/**
 * UseCase для получения настроек сортировки и фильтра по идентификатору задания
 */
class GetDocFilterByDocIdOrTemplateIdUseCase(
    private val docFilterRepository: DocFilterRepository,
    private val docFormsRepository: DocFormsRepository,
    private val docFormRowAttributesRepository: DocFormRowAttributesRepository
) : UseCase<List<DocFilterItem>, GetDocFilterByDocIdOrTemplateIdUseCase.Params>() {

    /**
     * @param docId идентификатор задания
     * @param templateId идентификатор шаблона
     * @param sortTargetFields целевые сущности сортировки
     */
    data class Params(
        val docId: String,
        val templateId: String,
        val sortTargetFields: SortTargetFields
    )

    /**
     * Settings saved on the document win. Template settings are read only when the document has
     * none. Both paths enrich items the same way: the document id is used for value names and the
     * template id for row forms.
     */
    override suspend fun run(params: Params): Either<Failure, List<DocFilterItem>> {

        // Сначала пытаемся получить данные по идентификатору задания
        return when (val resultByDocId = getByDocId(params)) {

            // возвращаем ошибку
            is Either.Left -> Either.Left(resultByDocId.a)

            // всё хорошо, результат получен, дальше делаем что нужно
            is Either.Right -> {

                val docFilterByDocId = resultByDocId.b

                // An empty list means nothing is stored for this document yet. A failure from the
                // document lookup is returned without trying the template.
                if (docFilterByDocId.isEmpty()) {
                    // При первом запуске задания, у задания нет запечатленных сведений о фильтрации/сортировке.
                    // Поэтому пытаемся получить данные по идентификатору шаблона
                    getByTemplateId(params)
                } else {
                    // Иначе возвращаем сведения полученные по идентификатору задания
                    docFilterByDocId.toRight()
                }
            }

        }
    }

    /**
     * Получить настройки сортировки и фильтрации для задания (замещенной в задании)
     *
     * @param params параметры для получения настроек сортировки и фильтра
     * @return результат получения настроек сортировки и фильтра для задания
     */
    private fun getByDocId(params: Params) = when (val result =
        docFilterRepository.getByDocId(params.docId, params.sortTargetFields)) {

        // возвращаем ошибку
        is Either.Left -> Either.Left(result.a)

        // всё хорошо, результат получен, дальше делаем что нужно
        is Either.Right -> Either.Right(
            updateFilterItems(
                params.docId,
                result.b,
                params.templateId
            )
        )
    }

    /**
     * Получить настройки сортировки и фильтрации по шаблону задания (сверстанной пользователем)
     *
     * @param params параметры для получения настроек сортировки и фильтра
     * @return результат получения настроек сортировки и фильтра для задания
     */
    private fun getByTemplateId(params: Params) = when (val result =
        docFilterRepository.getByTemplateId(params.templateId, params.sortTargetFields)) {

        // возвращаем ошибку
        is Either.Left -> Either.Left(result.a)

        // всё хорошо, результат получен, дальше делаем что нужно
        is Either.Right -> Either.Right(
            updateFilterItems(
                params.docId,
                result.b,
                params.templateId
            )
        )
    }

    /**
     * Получить список обновленных элементов настройки сортировки и фильтра
     *
     * @param docId идентификатор задания
     * @param filterItems список элементов настройки сортировки и фильтра
     * @param templateId идентификатор шаблона
     * @return список обновленных элементов настройки сортировки и фильтра
     */
    private fun updateFilterItems(
        docId: String,
        filterItems: List<DocFilterItem>,
        templateId: String
    ): List<DocFilterItem> {
        // Items with a null or empty row form id, or whose ROW form is not found for this
        // template, are returned unchanged. Lookup failures here never fail the whole list,
        // because getRowDocForm and getAttributeValueName turn them into null. Each item with a
        // row form id costs up to two repository calls.
        return filterItems.map { filterItem ->
            var updatedFilterItem = filterItem
            val docRowFormId = updatedFilterItem.docRowFormId

            // Если заполнен идентификатор формы строки
            if (!docRowFormId.isNullOrEmpty()) {
                // Пытаемся получить реквизит формы строки по идентификатору формы и шаблону
                val rowDocForm = getRowDocForm(docRowFormId, templateId)

                // Если получили реквизит формы
                if (rowDocForm != null) {
                    // Without an attribute number the form is still attached, but
                    // attributeValueName becomes null. This replaces any name the item already
                    // carried, because the copy always sets both fields.
                    val attributeNumber = rowDocForm.attributeNum

                    // Заполняем реквизит формы в элементе настройки фильтра
                    updatedFilterItem = getUpdatedFilterItem(
                        updatedFilterItem, rowDocForm,
                        attributeValueName = if (attributeNumber != null)
                        // Если получили номер реквизита формы
                            getAttributeValueName(
                                // Получаем значение реквизита формы по номеру реквизита и идентификаторам документа и значению
                                docId, attributeNumber, updatedFilterItem.filterValue
                            )
                        else null
                    )
                }
            }
            updatedFilterItem
        }
    }

    /**
     * Получить название значения реквизита формы строки по номеру реквизита и идентификаторам документа и значению
     *
     * @param docId идентификатор документа
     * @param attributeNumber номер реквизита
     * @param attributeValue значение реквизита
     * @return Название значения реквизита или null
     */
    private fun getAttributeValueName(
        docId: String,
        attributeNumber: DocFormAttributeNumber,
        attributeValue: String?
    ): String? {
        // filterValue may be null and is passed on unchanged.
        val result = docFormRowAttributesRepository.getRowAttributeByValueAndDocId(
            // идентификатор документа
            docId,
            // номер реквизита
            attributeNumber,
            // значение
            attributeValue
        )
        // A failed lookup and a missing attribute row both end up as null here, so callers cannot
        // tell them apart.
        val valueNameResult: Either<Failure, String?> = when (result) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> Either.Right(result.b?.valueName)
        }
        return valueNameResult.getOrElse(null)
    }

    /**
     * Получить реквизит формы строки по идентификатору формы и шаблона
     *
     * @param formId идентификатор формы
     * @param templateId идентификатор шаблона
     * @return реквизит формы или null
     */
    private fun getRowDocForm(
        formId: String,
        templateId: String
    ): DocFormEntity? {
        // Пытаемся получить реквизит формы строки по идентификатору формы и шаблону и типу формы
        val result =
            docFormsRepository.getDocFormByFormIdAndTemplateId(formId, templateId, DocFormType.ROW)

        // Если получили реквизит формы
        return result.getOrElse(null)
    }

    /**
     * Получить элемент сортировка + фильтр обновленный с заполнением реквизита формы
     *
     * @param filterItem элемент сортировка + фильтр
     * @param docFormEntity реквизит формы
     * @param attributeValueName название значения реквизита формы
     * @return обновленный элемент сортировка + фильтр
     */
    private fun getUpdatedFilterItem(
        filterItem: DocFilterItem,
        docFormEntity: DocFormEntity,
        attributeValueName: String?
    ) = filterItem.copy(
        filterBy = filterItem.filterBy.copy(
            form = docFormEntity,
            attributeValueName = attributeValueName
        )
    )

}
