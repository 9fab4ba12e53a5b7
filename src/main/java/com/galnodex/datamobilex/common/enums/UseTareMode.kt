/*
 * Any id except 1 resolves to NOT_USE, including unknown ids.
 */
package com.galnodex.datamobilex.common.enums

enum class UseTareMode(val id: Int) {
    NOT_USE(0),
    USE(1);

    companion object {
        fun getById(id: Int) = entries.firstOrNull { it.id == id } ?: NOT_USE
    }
}
