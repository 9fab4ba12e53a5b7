/*
 * Maps ids 0 and 1 to a cell grouping flag, and any other id gives null.
 */
package com.galnodex.datamobilex.common.enums

enum class GroupCellType(val id: Int) {
    GROUP(0),
    NOT_GROUP(1);

    companion object {
        fun getById(id: Int) = values().find { it.id == id }
    }
}
