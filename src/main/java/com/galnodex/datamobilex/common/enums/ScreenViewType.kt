package com.galnodex.datamobilex.common.enums

/**
 * Тип текущего отображаемого элемента интерфейса
 */
enum class ScreenViewType {
    /**
     * canScan pairs each value with exactly one scan destination.
     */
    MAIN,
    SUBFORM;
}
