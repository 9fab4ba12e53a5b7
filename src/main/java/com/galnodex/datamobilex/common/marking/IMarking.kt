package com.galnodex.datamobilex.common.marking

/**
 * Subclasses key parseBarcode results with Marking's KEY_ constants.
 */
interface IMarking {
    fun getGTNSNPart(): String
    fun getAfterSNPart(): String

    /**
     * Функция парсит баркод на элементы, согласно типу
     */
    fun parseBarcode(): HashMap<String, String>
}
