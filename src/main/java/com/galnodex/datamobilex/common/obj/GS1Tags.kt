package com.galnodex.datamobilex.common.obj

import com.galnodex.datamobilex.common.helpers.GS1FullParser

/**
 * Набор идентификаторов применения (ИП, AI) GS1.
 *
 * При [isExpand] = true набор заполняется справочником известных ИП (длина 0 - переменная длина
 * значения, ИП количества из 3 символов дополняются цифрой позиции десятичной точки).
 * При false набор пуст и служит для результата разбора штрихкода.
 * Используется также как настройка ИП серийного номера (сохраняется в JSON).
 */
class GS1Tags(isExpand: Boolean = true) {

    var data: MutableList<GS1FullParser.AII> =
        if (isExpand) createAiList() else mutableListOf()

    /** ИП количества */
    val onlyQty: List<GS1FullParser.AII>
        get() = data.filter { it.asQty }

    /** ИП набора с кодом [code], null если такого нет */
    fun getByCode(code: String): GS1FullParser.AII? = data.firstOrNull { it.code == code }

    /** ИП набора с кодом [code] для разбора штрихкода, null если такого нет */
    fun findUsedAiByCode(code: String): GS1FullParser.AII? = data.firstOrNull { it.code == code }

    /** ИП количества с кодом [code]; исключение, если такого нет */
    fun findQtyByCode(code: String): GS1FullParser.AII = onlyQty.first { it.code == code }

    private companion object {

        /** Код ИП и длина значения (0 - переменная длина) */
        private val AI_LIST = listOf(
            "00" to 18, "01" to 14, "02" to 14, "10" to 0, "11" to 6, "12" to 6, "13" to 6,
            "15" to 6, "16" to 6, "17" to 6, "20" to 2, "21" to 0, "22" to 0, "235" to 0,
            "240" to 0, "241" to 0, "242" to 0, "243" to 0, "250" to 0, "251" to 0, "253" to 0,
            "254" to 0, "255" to 0,
            "400" to 0, "401" to 0, "402" to 17, "403" to 0, "410" to 13, "411" to 13,
            "412" to 13, "413" to 13, "414" to 13, "415" to 13, "416" to 13, "417" to 13,
            "420" to 0, "421" to 0, "422" to 3, "423" to 0, "424" to 3, "425" to 0, "426" to 3,
            "427" to 0,
            "7001" to 13, "7002" to 0, "7003" to 10, "7004" to 0, "7005" to 0, "7006" to 6,
            "7007" to 0, "7008" to 0, "7009" to 0, "7010" to 0,
            "8001" to 14, "8002" to 0, "8003" to 0, "8004" to 0, "8005" to 6, "8006" to 18,
            "8007" to 0, "8008" to 0, "8011" to 0, "8012" to 0, "8017" to 18, "8018" to 18,
            "8019" to 0, "8020" to 0, "8200" to 0,
            "90" to 0, "91" to 0, "92" to 0, "93" to 0, "94" to 0, "95" to 0, "96" to 0,
            "97" to 0, "98" to 0, "99" to 0,
        )

        /** ИП количества: счетчики 30 и 37, меры 310-369 (6 цифр после цифры позиции точки) */
        private val QTY_AI_LIST: List<Pair<String, Int>> =
            listOf("30" to 0, "37" to 0) +
                    ((310..316) + (320..329) + (330..337) + (340..357) + (360..369))
                        .map { it.toString() to 6 }

        /** ИП сумм 390-395 (переменная длина после цифры позиции точки) */
        private val AMOUNT_AI_LIST = (390..395).map { it.toString() to 0 }

        fun createAiList(): MutableList<GS1FullParser.AII> {
            val list = mutableListOf<GS1FullParser.AII>()
            (AI_LIST + AMOUNT_AI_LIST).forEach { (code, length) ->
                list.add(GS1FullParser.AII().apply {
                    this.code = code
                    this.length = length
                })
            }
            QTY_AI_LIST.forEach { (code, length) ->
                list.add(GS1FullParser.AII().apply {
                    this.code = code
                    this.length = length
                    this.asQty = true
                })
            }
            return list.sortedBy { it.code }.toMutableList()
        }
    }
}
