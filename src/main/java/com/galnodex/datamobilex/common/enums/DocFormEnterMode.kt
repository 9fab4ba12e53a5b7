/*
 * Three entry modes keyed by ids 0 to 2. getById returns null for any other id.
 */
package com.galnodex.datamobilex.common.enums

enum class DocFormEnterMode(val id: Int) {
    DEFAULT(0),
    MANUALLY(1),
    AUTOMATICALLY(2);

    companion object {
        fun getById(id: Int): DocFormEnterMode? {
            return values().firstOrNull { it.id == id }
        }
    }
}
