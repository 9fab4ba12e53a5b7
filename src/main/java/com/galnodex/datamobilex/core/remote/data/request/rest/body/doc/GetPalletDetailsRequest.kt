package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.GetPalletDetailsRequestToJsonMapper
import org.json.JSONObject

/**
 * Запрос для получения деталей паллеты.
 *
 * @property fullBarcode Полный штрихкод паллеты. Может быть null.
 * @property docOutId Идентификатор исходящего документа. Не может быть null.
 * @property cell Ячейка паллеты. Не может быть null.
 * @property gs1 Данные GS1. Может быть null.
 */
data class GetPalletDetailsRequest(
    val fullBarcode: String?,
    val docOutId: String,
    val cell: String,
    val gs1: String?,
) : RestObjectBody() {
    /**
     * Преобразует данный запрос в JSONObject.
     *
     * @return JSONObject, представляющий данный запрос.
     */
    override fun toJson(): JSONObject {
        // fullBarcode and gs1 may be null, while docOutId and cell may not. How nulls appear in
        // the JSON is left to the mapper.
        return GetPalletDetailsRequestToJsonMapper().map(this)
    }
}
