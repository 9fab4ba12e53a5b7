package com.galnodex.datamobilex.domain.entities.mappers

/**
 * Основной интерфейс Mapper, используемый для преобразования объектов из одного типа в другой.
 *
 * @param From Тип объекта, который будет преобразован.
 * @param To Тип объекта, к которому происходит преобразование.
 */
interface Mapper<From, To> {
    /**
     * Builds a value of type To from the given object.
     */
    fun map(from: From): To
}
