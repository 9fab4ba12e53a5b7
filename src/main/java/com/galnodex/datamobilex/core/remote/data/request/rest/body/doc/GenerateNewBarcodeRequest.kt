package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.GenerateNewBarcodeRequestToJsonMapper
import org.json.JSONObject

/**
 * Модель запроса для генерации нового штрихкода.
 * @property artId Идентификатор артикула, для которого создается новый штрихкод.
 * @property unitId Идентификатор единицы измерения артикула.
 * @property barcode Исходный штрихкод артикула.
 * @property unitCoef Коэффициент единицы измерения.
 * @property param1 Первый дополнительный параметр.
 * @property param2 Второй дополнительный параметр.
 * @property param3 Третий дополнительный параметр.
 */
data class GenerateNewBarcodeRequest(
    val artId: String,
    val unitId: String,
    val barcode: String,
    val unitCoef: String,
    val param1: String,
    val param2: String,
    val param3: String,
) : RestObjectBody() {
    /**
     * Преобразует текущий экземпляр в объект JSON.
     * @return JSONObject представление текущего экземпляра запроса.
     */
    override fun toJson(): JSONObject {
        // All seven fields, including unitCoef and the three params, are strings. The mapper
        // decides how each is written, and a new one is built per call, so this class keeps no
        // serialization state.
        return GenerateNewBarcodeRequestToJsonMapper().map(this)
    }
}
