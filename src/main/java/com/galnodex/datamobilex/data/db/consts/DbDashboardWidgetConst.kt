/*
 * Column names for dashboard_widget, plus nested Params objects that group key names by widget
 * kind. The nested objects compile to classes, not fields, so getSelectAllFields skips them.
 */
package com.galnodex.datamobilex.data.db.consts

object DbDashboardWidgetConst : BaseDbConst() {
    override val TABLE: String = "dashboard_widget"
    const val ID: String = "id"
    const val TYPE_CODE: String = "type_code"
    const val PARAMS: String = "params"

    object Params {
        /**
         * NewDocs, LastDocs and PinnedDocs share identical limit and row_count strings; only the
         * enclosing object tells them apart.
         */
        object Docs {
            object NewDocs {
                const val LIMIT: String = "limit"
                const val ROW_COUNT: String = "row_count"
            }

            object LastDocs {
                const val LIMIT: String = "limit"
                const val ROW_COUNT: String = "row_count"
            }

            object PinnedDocs {
                const val LIMIT: String = "limit"
                const val ROW_COUNT: String = "row_count"
            }
        }

        object QuickActions {
            const val LOAD_DATA: String = "load_data"
        }

        /**
         * Five operation keys, each a plain snake_case string.
         */
        object Operations {
            const val PRINT_TICKETS: String = "print_tickets"
            const val FAST_ACCESS: String = "fast_access"
            const val RFID_SEARCH: String = "rfid_search"
            const val CHECK_KI: String = "check_ki"
            const val SCANNER: String = "scanner"
        }
    }
}
