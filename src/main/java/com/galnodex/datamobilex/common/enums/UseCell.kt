/*
 * Maps integer codes 0 to 5 to cell lookup modes, and getById throws on any other code.
 */
package com.galnodex.datamobilex.common.enums

enum class UseCell(val value: Int) {
    NONE(0),
    NOT_FIND(1),
    FIND_ON_TSD(2),
    FIND_ON_SERVER(3),
    ON_TSD_FIRST_ON_SERVER_SECOND(4),
    ON_SERVER_FIRST_ON_TSD_SECOND(5);

    companion object {
        fun getById(id: Int) = UseCell.values().first { it.value == id }
    }
}
