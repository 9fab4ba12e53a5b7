package com.galnodex.datamobilex.core.manager

/**
 * Turns string and string-array resource ids into localized values.
 */
interface ResourcesProvider {

    /**
     * Отримати локальне значення рядка за його ідентифікатором.
     * @param id Ідентифікатор ресурсу рядка.
     * @return Значення рядка.
     */
    fun getString(id: Int): String

    /**
     * Отримати локальне значення рядка за його ідентифікатором.
     * @param id Ідентифікатор ресурсу рядка.
     * @param formatArgs Аргументи форматування рядка.
     * @return Значення рядка.
     */
    fun getString(id: Int, vararg formatArgs: String): String

    /**
     * Отримати локальний масив рядків за його ідентифікатором.
     * @param id Ідентифікатор ресурсу масиву рядків.
     * @return Масив значень рядків.
     */
    fun getStringArray(id: Int): Array<String>
}
