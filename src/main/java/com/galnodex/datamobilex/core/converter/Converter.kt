/*
 * A generic one-method contract that maps a From value to a To value.
 */
package com.galnodex.datamobilex.core.converter

interface Converter<From, To> {
    fun convert(from: From): To
}
