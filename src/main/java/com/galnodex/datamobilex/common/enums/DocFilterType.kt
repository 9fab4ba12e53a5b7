/*
 * Lists the filter fields with fixed integer codes, and maps a code or a sort target back to one
 * of them.
 */
package com.galnodex.datamobilex.common.enums

enum class DocFilterType(val code: Int) {
    NONE(0),
    NAME(1),
    ATTR1(2),
    ATTR2(3),
    ATTR3(4),
    ATTR4(5),
    ATTR5(6),
    ATTR6(7),
    ATTR7(8),
    ATTR8(9),
    ATTR9(10),
    ATTR10(11),
    EGAIS_NAME(12),
    CELL_NAME(13),
    TARE_NAME(14),
    SELECTED_QTY(15),
    TASK_QTY(16),
    IS_DONE(17),
    TASK_ROW_ID(18),
    ROW_ID(19),
    IS_LOG(20),
    LOG_ROW_ID(21),
    DOC_ROW_FORM(22)
    ;

    companion object {
        /**
         * Searches all values one by one and returns null for any code outside 0..22.
         */
        fun getByCode(code: Int): DocFilterType? {
            return values().firstOrNull { it.code == code }
        }

        /**
         * The when has no else, so adding a SortTargetFields value breaks compilation here until
         * it is mapped.
         */
        fun getNameFieldBySortTarget(sortTargetFields: SortTargetFields): DocFilterType {
           return when(sortTargetFields) {
                SortTargetFields.ARTS -> NAME
                SortTargetFields.CELLS -> CELL_NAME
                SortTargetFields.TARE -> TARE_NAME
            }
        }
    }
}
