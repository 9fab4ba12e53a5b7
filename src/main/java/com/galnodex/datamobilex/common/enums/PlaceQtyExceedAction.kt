/*
 * Maps an integer id to an action choice, and getById returns null when no id matches, for example
 * 3.
 */
package com.galnodex.datamobilex.common.enums

enum class PlaceQtyExceedAction(val id: Int) {
    ALLOW(0),
    WITH_QUESTION(1),
    NOT_ALLOW(2);

    companion object {
        fun getById(id: Int): PlaceQtyExceedAction? {
            return values().find { it.id == id }
        }
    }
}
