/*
 * Contract for saving and reading one whole settings object of type T.
 */
package com.galnodex.datamobilex.data.sp

interface SettingsDao<T> {
    fun save(entity: T)
    fun read(): T
}
