package com.galnodex.datamobilex.common.enums

/**
0 - нельзя работать с характеристики без км
1 - можно работать с характеристикой без КМ никогда КМ не вводятся
2 - можно работать с характеристиками без КМ в рамках упаковок, если вошли в упаковку то все КМ в рамках этой работы не вводятся
 */
enum class WithoutKmEnterType(val value: Int) {
    DISABLE(0),
    ALLOW(1),
    INSIDE_PACK(2);

    companion object {
        /**
         * An unknown code falls back to DISABLE, the mode that forbids working with a
         * characteristic without a KM.
         */
        fun getById(code: Int): WithoutKmEnterType =
            entries.firstOrNull { it.value == code } ?: DISABLE
    }
}
