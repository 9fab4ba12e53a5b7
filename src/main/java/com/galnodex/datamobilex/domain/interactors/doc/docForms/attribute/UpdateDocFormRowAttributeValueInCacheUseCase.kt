package com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.docForm.DocFormValue
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormLogAttributeEntity

/**
 * UpdateDocFormRowAttributeValueInCacheUseCase - класс UseCase для обновления
 * значения рабочего кэша атрибута строки документа формы документа
 * @property resourcesProvider ResourcesProvider - класс для работы с ресурсами приложения
 * @see UseCase
 */
class UpdateDocFormRowAttributeValueInCacheUseCase
/**
 * Keeps the entered form attribute value in the loaded document's in-memory map, keyed by
 * attribute number; nothing is written to the database here.
 */
constructor(private val resourcesProvider: ResourcesProvider) :
    UseCase<UseCase.None, UpdateDocFormRowAttributeValueInCacheUseCase.Params>() {

    /**
     * Params - класс параметров для UseCase
     * @property docForm DocFormEntity - форма документа
     * @property doc Doc - документ
     * @property docInfo DocInfo - информация о загруженном документе
     * @property enterValue DocFormValue - введенное значение
     */
    data class Params(
        val docForm: DocFormEntity,
        val doc: Doc,
        val docInfo: DocInfo,
        val enterValue: DocFormValue
    )

    override suspend fun run(params: Params): Either<Failure, None> {
        val docInfo = params.docInfo
        val enterValue = params.enterValue
        /**
         * attributeNum must be set. It is read before the filled check, so a null throws even when
         * the value is empty.
         */
        val attributeNum = params.docForm.attributeNum!!
        /**
         * An empty value leaves the cache unchanged and still reports success.
         */
        if (!enterValue.isFilled()) return toRight(None)
        var attributesData = docInfo.docFormLogAttributesMap?.toMutableMap()
        /**
         * A new map is created when none exists yet; it reaches docInfo only through the call at
         * the end.
         */
        if (attributesData == null) {
            attributesData = mutableMapOf()
        }
        /**
         * An existing entry is reused and changed in place, so fields not set below keep their old
         * values.
         */
        var attrItem = attributesData[attributeNum]
        if (attrItem == null)
            attrItem = DocFormLogAttributeEntity()
        attrItem.docId = params.doc.outID
        attrItem.number = attributeNum
        /**
         * formId must also be set, or this throws.
         */
        attrItem.formId = params.docForm.formId!!
        attrItem.value = enterValue.toStringValue()
        attrItem.valueName = enterValue.toStringValueName(resourcesProvider)

        attributesData[attributeNum] = attrItem
        /**
         * Hands the map back so that a newly created map is also stored on docInfo.
         */
        docInfo.applyDocRowLogAttributes(attributesData)

        return toRight(None)
    }
}
