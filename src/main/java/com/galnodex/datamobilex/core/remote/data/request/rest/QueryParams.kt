/*
 * Builds small query maps keyed by the server's parameter names. Each function returns a new
 * read-only map of one entry, or two for sessions, and maps of the same value type can be joined
 * with plus. Enum arguments are turned into their Int value property.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest

import com.galnodex.datamobilex.common.enums.DocLogsType
import com.galnodex.datamobilex.common.enums.OperationType

object QueryParams {
    /**
     * Сессии
     */
    fun getSession(deviceId: String, username: String): Map<String, String> {
        return mapOf(
            Pair("device_id", deviceId),
            Pair("username", username)
        )
    }

    /**
     * Sends the enum's numeric value rather than its name, giving an Int-valued map.
     */
    fun getOperationType(taskType: OperationType): Map<String, Int> {
        return mapOf(Pair("operation_type", taskType.value))
    }

    fun getTemplateId(templateId: String): Map<String, String> {
        return mapOf(Pair("template_id", templateId))
    }

    fun getDocId(docId: String): Map<String, String> {
        return mapOf(Pair("doc_id", docId))
    }

    fun getArtId(docId: String): Map<String, String> {
        return mapOf(Pair("art_id", docId))
    }

    fun getBarcode(barcode: String): Map<String, String> {
        return mapOf(Pair("barcode", barcode))
    }

    fun getFullBarcode(fullBarcode: String): Map<String, String> {
        return mapOf(Pair("full_barcode", fullBarcode))
    }

    fun getMark(barcode: String): Map<String, String> {
        return mapOf(Pair("mark", barcode))
    }

    fun getArtSn(sn: String): Map<String, String> {
        return mapOf(Pair("art_sn", sn))
    }

    fun getPack(pack: String): Map<String, String> {
        return mapOf(Pair("pack", pack))
    }

    fun getCellBarcode(barcode: String): Map<String, String> {
        return mapOf(Pair("cell_barcode", barcode))
    }

    fun getScalesBarcode(barcode: String): Map<String, String> {
        return mapOf(Pair("scales_barcode", barcode))
    }

    fun getImageId(imageId: String): Map<String, String> {
        return mapOf(Pair("image_id", imageId))
    }

    /**
     * The Long is passed through as given; no unit conversion is done here.
     */
    fun getLastRequestAt(timestamp: Long): Map<String, Long> {
        return mapOf(Pair("last_request_at", timestamp))
    }

    fun getPart(part: Int): Map<String, Int> {
        return mapOf(Pair("part", part))
    }

    /**
     * The key is the generic "type", not a logs-specific name.
     */
    fun getLogsType(logsType: DocLogsType): Map<String, Int> {
        return mapOf(Pair("type", logsType.value))
    }
}
