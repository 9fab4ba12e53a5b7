package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

import com.galnodex.datamobilex.core.remote.data.request.rest.body.RestObjectBody
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.DocScanRequestToJsonMapper
import org.json.JSONObject

/**
 * Класс DocScanRequest представляет запрос на обработку сканированного штрих-кода.
 *
 * @property barcode Штрихкод документа.
 * @property templateId Идентификатор шаблона документа.
 */
class DocScanRequest(
    val barcode: String,
    val templateId: String,
) : RestObjectBody() {
    /**
     * Unlike most bodies here, this is a plain class, so equal barcode and templateId values do
     * not make two requests equal.
     */
    override fun toJson(): JSONObject {
        return DocScanRequestToJsonMapper().map(this)
    }
}
