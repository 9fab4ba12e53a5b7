package com.galnodex.datamobilex.common.enums

/**
 * Режим открытия формы штрихкода: добавление нового или изменение существующего.
 */
enum class TypeOpenBarcodeForm {
    ADD_NEW_BC,
    UPDATE_BC
}
