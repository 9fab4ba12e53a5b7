/*
 * Contract for settings saved and read by string id; by default, remove does nothing.
 */
package com.galnodex.datamobilex.data.sp

interface SettingsByIdDao<T> {
    fun save(id: String, entity: T)
    fun remove(id: String) {}
    fun read(id: String): T
}
