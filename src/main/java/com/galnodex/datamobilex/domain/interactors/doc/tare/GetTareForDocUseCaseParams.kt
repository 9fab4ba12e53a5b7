package com.galnodex.datamobilex.domain.interactors.doc.tare

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.DocInfo

/**
 * Параметры сценария поиска данных тары.
 */
data class GetTareForDocUseCaseParams(
    /** Данные для поиска ячейки тары */
    val tareBarcode: String,
    /** Документ */
    val doc: Doc,
    /** Сведения о документе */
    val docInfo: DocInfo,
    /** Ячейка */
    val cell: Cell,
    /** Тип операции */
    val operationType: OperationType,
    /** Идентификатор отправленного элемента */
    val sendArtId: String,
    /** Штрих-код отправленного элемента */
    val sendBarcode: String,
    /** Текущие данные позиции */
    val currentDocDetails: DocDetails
)
