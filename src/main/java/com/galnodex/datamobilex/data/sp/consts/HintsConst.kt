/*
 * Holds the "hints" collection name, a global IS_HINTS_ENABLED key, and one "was showed" key each
 * for the popup and five main screens. Each value is its constant name in lower case.
 */
package com.galnodex.datamobilex.data.sp.consts

object HintsConst {
    const val SP_NAME = "hints"

    const val IS_HINT_POPUP_WAS_SHOWED = "is_hint_popup_was_showed"
    const val IS_HINTS_ENABLED = "is_hints_enabled"
    const val IS_DASHBOARD_MAIN_WAS_SHOWED = "is_dashboard_main_was_showed"
    const val IS_BOOKS_MAIN_WAS_SHOWED = "is_books_main_was_showed"
    const val IS_TEMPLATES_MAIN_WAS_SHOWED = "is_templates_main_was_showed"
    const val IS_OPERATIONS_MAIN_WAS_SHOWED = "is_operations_main_was_showed"
    const val IS_OTHER_MAIN_WAS_SHOWED = "is_other_main_was_showed"
}
