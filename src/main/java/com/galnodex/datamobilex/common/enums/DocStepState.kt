/*
 * Names the waiting and display states of a document step, each with a fixed integer id. No lookup
 * by id is defined here.
 */
package com.galnodex.datamobilex.common.enums

enum class DocStepState(val id: Int) {
    WAIT_ART(1),
    WAIT_CELL(2),
    WAIT_CELL_AFTER_ART(3),
    WAIT_PACK(4),
    WAIT_SN(8),
    WAIT_SCAN_PDF417(10),
    WAIT_SCAN_EAN13_EGAIS(11),
    WAIT_SCAN_PDF417_IN_FILTER(12),
    WAIT_SCAN_DATA_MATRIX(13),
    WAIT_COMMIT_EGAIS_AFTER_PDF(15),
    SHOWING_ART_INFO(19),

    /**
     * Ids jump from 19 to 24 here and skip other numbers elsewhere, so ordinal cannot stand in for
     * id anywhere in this enum.
     */
    WAIT_COMMIT_EGAIS_DATA(24),
    WAIT_CHECK_MARK(25),
    WAIT_SCAN_EAN13_TO_COMPARE(26),
    WAIT_SCAN_MARK_AFTER_ART(27),
    WAIT_SCAN_ART_AFTER_MARK(28),
    WAIT_ADDITIONAL_FORM_GROUPS(29),
    WAIT_ADDITIONAL_FORM(30),
    WAIT_CHILD_DOCS(31),
    WAIT_TARE(32),
    WAIT_SELECTIVE_CHECK_PACK(33),
    WAIT_SCAN_CONFIRM_MARK(34),
}
