package com.galnodex.datamobilex.domain.entities

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocTaskAttributesEntity

/**
 * Сущность документа группы товаров
 *
 * @param docId Идентификатор документа
 * @param operationType Тип операции
 * @param taskId Идентификатор задачи
 * @param qty Количество
 * @param artId Идентификатор товара
 * @param sn Серийный номер
 * @param barcode Штрихкод
 * @param cell Ячейка
 * @param tare Тара
 * @param box Короб
 * @param pack Упаковка
 * @param unitId Идентификатор единицы
 * @param unitQty Номинальное количество единицы
 * @param unitCoef Коэффициент единицы
 * @param attributes Атрибуты
 * @param isKit Признак комплекта
 */
data class GroupDocRowsEntity(
    var docId: String,
    var taskId: Int = 0,
    var operationType: OperationType,
    var qty: Float = 0.0f,
    var artId: String? = null,
    var sn: String? = null,
    var barcode: String? = null,
    var cell: String? = null,
    var tare: String? = null,
    var box: String? = null,
    var pack: String? = null,
    var unitId: String? = null,
    var unitName: String? = null,
    var unitQty: Float? = null,
    var unitCoef: Float? = null,
    var attributes: DocTaskAttributesEntity? = null,
    var isKit: Boolean
) : BaseEntity()
