package com.galnodex.datamobilex.domain.entities.mappers

/**
 * Интерфейс для конвертации объектов из одного типа в другой.
 *
 * @param From Тип объекта, которые будет конвертирован.
 * @param To Тип объекта, в который будет конвертирован.
 */
interface Converter<From, To> {
    /**
     * Функция конвертации объекта.
     *
     * @param from Конвертируемый объект.
     * @return Сконвертированный объект.
     */
    fun convert(from: From): To
}
