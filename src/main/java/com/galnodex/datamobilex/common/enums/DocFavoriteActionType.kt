/*
 * Identifies the actions that can be placed among a document's favorites by a stable integer id
 * from 1 to 15. getById returns null for any other id, such as 0.
 */
package com.galnodex.datamobilex.common.enums

enum class DocFavoriteActionType(val id: Int) {
    ADD_ACTION(1),
    CHANGE_OPERATION_TYPE(2),
    CHANGE_PACK(3),
    CANCEL_LAST_ROW(4),
    CHANGE_FILTER(5),
    MANUAL_ENTER_ART(6),
    PRINT_DOC(7),
    PIN_DOC(8),
    UNLOAD_DOC(9),
    TAKE_PHOTO(10),
    FAST_ACCESS(11),
    PRINT_TICKETS(12),
    CHECK_KI(13),
    FIND_RFID_TICKET(14),
    CANCEL_ROWS(15);

    companion object {
        fun getById(id: Int): DocFavoriteActionType? {
            return values().firstOrNull { it.id == id }
        }
    }
}
