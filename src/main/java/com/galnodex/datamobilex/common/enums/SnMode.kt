package com.galnodex.datamobilex.common.enums

/**
 * Режим внесения серии
 */
enum class SnMode {
    /**
     * Одиночный SN
     */
    SINGLE_SN,

    /**
     * Внесение серии по частям
     */
    MULTI_SN_BY_PARTS,

    /**
     * Выделение серии целиком
     */
    SELECT_WHOLE_MULTI_SN;
}
