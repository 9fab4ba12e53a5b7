package com.galnodex.datamobilex.common.obj

import android.os.Parcelable
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AllowedBarcodeTypes
import com.galnodex.datamobilex.common.enums.BarcodeTemplateSnType
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.Delimiter
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.BaseEntity
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * Шаблон данных для распознавания ШК
 * @property id Уникальный ключь объекта в БД
 * @property name Название шаблона
 * @property templateType Тип шаблона
 * @property totalLength Общая длина шк
 * @property allowedBarcodeTypes Разрешенные типы ШК
 * @property fullBarcode Строка полного ШК
 * @property barcode Строка Основыного ШК
 * @property barcodeSegment Сегмент основного ШК
 * @property kgSegment Сегмент с целыми килограммами
 * @property gmSegment Сегмент с граммами
 * @property  isUseTareWeight Признак, что вес без учета массы упаковки
 * @property snSegment Сегмент серийного номера для упаковки
 * @property snDateMask Маска даты серийного номера
 * @property qtySegment Сегмент количества
 * @property priceRubSegment Сегмент с рублями
 * @property priceKopSegment Сегмент с копейками
 */
@Parcelize
data class BarcodeTemplate(
    var id: Long? = null,
    var name: String? = null,
    var templateType: BarcodeTemplateType = BarcodeTemplateType.NONE,
    val totalLength: Int? = null,
    var allowedBarcodeTypes: AllowedBarcodeTypes = AllowedBarcodeTypes.ANY,
    // PACK params
    val prefix: String = "",
    var barcodeSegment: BarcodeSegment? = null,
    // WEIGHT params
    val kgSegment: BarcodeSegment? = null,
    val gmSegment: BarcodeSegment? = null,
    val isUseTareWeight: Boolean = false,
    // SN params
    val snSegment: BarcodeSegment? = null,
    val snType: BarcodeTemplateSnType = BarcodeTemplateSnType.STRING,
    val snDateMask: String? = null,
    // ART params
    val qtySegment: BarcodeSegment? = null,
    // PRICE params
    val priceRubSegment: BarcodeSegment? = null,
    val priceKopSegment: BarcodeSegment? = null,
    // USER_TEMPLATE params
    var delimiter: Delimiter = Delimiter.SEMICOLON,
    var snList: MutableList<Serial> = mutableListOf(),
    var barcodeQRBlock: Int? = null,
    var barcode: String = "",
    var fullBarcode: String = "",
    var isSnPrefix: Boolean = false,
    val grammDigits: Int? = null,
    var qtyBlock: Int? = null,
    var prefixBlock: Int? = null
) : BaseEntity(),
    Parcelable {

    companion object {
        /**
         * This template has no id, name or prefix, and its segment 1..18 covers the whole length.
         */
        fun getSscc18Template(): BarcodeTemplate {
            return BarcodeTemplate(
                templateType = BarcodeTemplateType.PACK,
                totalLength = 18,
                allowedBarcodeTypes = AllowedBarcodeTypes.ANY,
                barcodeSegment = BarcodeSegment(1, 18)
            )
        }

        fun getSscc20Template(resourcesProvider: ResourcesProvider): BarcodeTemplate {
            return BarcodeTemplate(
                id = 999999999999L,
                name = resourcesProvider.getString(R.string.title_settings_barcode_templates_type_pack),
                templateType = BarcodeTemplateType.PACK,
                totalLength = 20,
                allowedBarcodeTypes = AllowedBarcodeTypes.ANY,
                prefix = "00",
                barcodeSegment = BarcodeSegment(start = 1, end = 20)
            )
        }

        fun getSscc12Template(resourcesProvider: ResourcesProvider): BarcodeTemplate {
            return BarcodeTemplate(
                id = 999999999998L,
                name = resourcesProvider.getString(R.string.title_settings_barcode_templates_default_dm_pack),
                templateType = BarcodeTemplateType.PACK,
                totalLength = 12,
                allowedBarcodeTypes = AllowedBarcodeTypes.ANY,
                prefix = "UPL",
                barcodeSegment = BarcodeSegment(start = 1, end = 12)
            )
        }

    }

    /**
     * Список всех заданных сегментов шаблона, включая сегменты серийных номеров
     */
    fun getAllSegments(): List<BarcodeSegment> {
        // Fixed segments come first in this order, followed by serial segments in snList order.
        // Unset segments are left out.
        val result = mutableListOf<BarcodeSegment>()
        val segments = listOf(
            barcodeSegment,
            kgSegment,
            gmSegment,
            snSegment,
            qtySegment,
            priceRubSegment,
            priceKopSegment
        )
        result.addAll(segments.filterNotNull())
        snList.forEach { serial -> serial.snSegment?.let { result.add(it) } }
        return result
    }

    /**
     * Функция выбора целой части веса
     */
    val kg: String get() {
        // "0" keeps the result numeric when the segment is unset or out of range.
        return segmentValueOrNull(kgSegment, fullBarcode) ?: "0"
    }

    /**
     * Функция выбора дробной части веса
     */
    val gm: String get() {
        return segmentValueOrNull(gmSegment, fullBarcode) ?: "0"
    }

    val sn: String get() {
        var sn = ""
        var snStr = segmentValueOrNull(snSegment, fullBarcode) ?: ""
        // A valid segment always yields at least one character, so an empty snStr means the
        // segment is unset or does not fit the barcode.
        if (snStr.isEmpty()) {  // Сегмент серийного номера не задан: значение берётся по типу шаблона
            sn = when (templateType) {
                BarcodeTemplateType.SN -> {
                    // The whole barcode is used when barcodeSegment is unset or does not fit.
                    segmentValueOrNull(barcodeSegment, fullBarcode) ?: fullBarcode
                }

                BarcodeTemplateType.USER_TEMPLATE -> {
                    if (snList.size > 0) {
                        val buffer = StringBuffer()
                        for (serial in snList) {
                            // Serials with a missing block are skipped, and so are those without
                            // aiCode. For "X;Y" with ai "21" on block 2 the result is "[21]Y".
                            val value = blockValueOrNull(serial.blockNumber, fullBarcode) ?: continue
                            if (serial.aiCode != null) {
                                buffer.append("[").append(serial.aiCode).append("]").append(value)
                            }
                        }
                        sn = buffer.toString()
                    }
                    sn
                }

                BarcodeTemplateType.ART -> {
                    if (snList.size > 0) {
                        val buffer = StringBuffer()
                        for (serial in snList) {
                            // This is the same assembly as USER_TEMPLATE, except that each value
                            // is cut by position from the whole barcode instead of taken from a
                            // delimited block.
                            val value = segmentValueOrNull(serial.snSegment, fullBarcode) ?: continue
                            if (serial.aiCode != null) {
                                buffer.append("[").append(serial.aiCode).append("]").append(value)
                            }
                        }
                        sn = buffer.toString()
                    }
                    sn
                }

                else -> snStr
            }
        } else {
            sn = snStr
        }
        // The prefix is added even when no serial number was found, which gives just "[sn]".
        if (isSnPrefix) {
            return "[sn]$sn"
        }
        return sn
    }

    /**
     * Функция выбора значения количества
     */
    val qty: String get() {
        val block = qtyBlock
        if (templateType == BarcodeTemplateType.USER_TEMPLATE && block != null) {
            val splitValue = fullBarcode.split(delimiter.delimiter)
            // Here qtySegment is applied inside the chosen block. The whole block is used when the
            // segment is unset or does not fit it, and "-1" is returned when the block number is
            // out of range.
            return if (splitValue.size >= block && block > 0)
                segmentValueOrNull(qtySegment, splitValue[block - 1]) ?: splitValue[block - 1] else "-1"
        } else {
            // "-1" marks a missing quantity, unlike the weight and price parts, which default to
            // "0".
            return segmentValueOrNull(qtySegment, fullBarcode) ?: "-1"
        }
    }

    /**
     * Функция выбора цены в рублях
     */
    val priceRub: String get() {
        return segmentValueOrNull(priceRubSegment, fullBarcode) ?: "0"
    }

    /**
     * Функция выбора цены в копейках
     */
    val priceKop: String get() {
        return segmentValueOrNull(priceKopSegment, fullBarcode) ?: "0"
    }

    /**
     * Segments are 1-based and inclusive: start=3, end=5 on "0012345" gives "123". A bound outside
     * 1..length, a start after the end, or an empty barcode yields null instead of throwing.
     */
    private fun segmentValueOrNull(segment: BarcodeSegment?, barcode: String): String? {
        if (segment != null) {
            val startIsBetweenLimit =
                segment.start >= 1 && segment.start <= barcode.length && segment.start <= segment.end
            val endInBothLimits = segment.end >= 1 && segment.end <= barcode.length
            return if (barcode.isNotEmpty() && startIsBetweenLimit && endInBothLimits) {
                // Subtracting one from start converts to the 0-based, end-exclusive range that
                // substring expects.
                barcode.substring(segment.start - 1, segment.end)
            } else null
        }
        return null
    }

    /**
     * Block numbers are 1-based positions after splitting on the template delimiter, so with ";"
     * block 2 of "A;B;C" is "B". Zero, negative or past-the-end numbers give null.
     */
    private fun blockValueOrNull(block: Int?, barcode: String): String? {
        if (block != null) {
            val blockNum = block
            return if (barcode.isNotEmpty()) {
                val splitValue = barcode.split(delimiter.delimiter)
                if (splitValue.size >= blockNum && blockNum > 0)
                    splitValue[blockNum - 1] else null
            } else null
        }
        return null
    }

    /**
     * Сериализовнный класс для описания сегмента по тенологии штрихкода
     * @property id Уникальный ключ сегмента
     * @property blockNumber Номер блока
     * @property snSegment Сегмент в блоке
     * @property aiCode Код второго порядка DataMatrix
     * @property snType Тип данных постфикса для ШК DataMatrix
     * @property snDateMask Маска даты для постфикса
     */
    data class Serial(
        var id: Long? = null, var blockNumber: Int? = null,
        var snSegment: BarcodeSegment? = null, var aiCode: String? = null,
        var snType: BarcodeTemplateSnType = BarcodeTemplateSnType.STRING,
        var snDateMask: String? = null
    ) : BaseEntity(), Serializable
}
