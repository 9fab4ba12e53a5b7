package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Kiz
import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.OnArtMarkScanRequestToJsonMapper
import org.json.JSONObject

/**
 * Класс, представляющий запрос на обработку сканирования маркированного артикула.
 *
 * @property operationType Тип операции.
 * @property kiz Объект, содержащий информацию о KIZ.
 * @property barcode Штрих-код.
 * @property gs1Barcode GS1 штрих-код.
 * @property docOutId Идентификатор исходящего документа.
 * @property cell Ячейка.
 */
data class OnArtMarkScanRequest(
    val operationType: OperationType,
    val kiz: Kiz?,
    val barcode: String,
    val gs1Barcode: String,
    val docOutId: String,
    val cell: String,
) : RestObjectBody() {
    /**
     * kiz may be null, while barcode and gs1Barcode are required strings. How each field is
     * written to JSON, including a missing kiz, is decided by the mapper.
     */
    override fun toJson(): JSONObject {
        return OnArtMarkScanRequestToJsonMapper().map(this)
    }
}
