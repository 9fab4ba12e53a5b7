/*
 * Names the columns of the check_ki_history table as compile-time constants on a BaseDbConst
 * singleton, so that queries and row mapping share one spelling per column. Renaming a string here
 * changes the column that every user of that constant reads and writes.
 */
package com.galnodex.datamobilex.data.db.consts.checkKi

import com.galnodex.datamobilex.data.db.consts.BaseDbConst

object CheckKiHistoryDbConst : BaseDbConst() {
    /**
     * Overridden as a getter, so the table name literal is returned on each access instead of
     * being stored in a field.
     */
    override val TABLE: String
        get() = "check_ki_history"

    const val ID = "id"
    const val BARCODE = "barcode"
    const val IS_FOUND = "is_found"
    const val MARK_FORMAT_STATUS_ID = "mark_format_status_id"
    const val STATUS: String = "status"
    const val STATUS_EXTENDED: String = "status_extended"
    const val PRODUCER_NAME: String = "producer_name"
    const val OWNER_NAME = "owner_name"
    const val PRODUCT_NAME: String = "product_name"
    const val DATE_PRODUCTION: String = "date_production"
    const val DATE_EXPIRATION: String = "date_expiration"
    const val CATEGORY_ID: String = "category_id"
    const val IS_EAES: String = "is_eaes"
    const val EAES_STATUS_DESCRIPTION: String = "eaes_status_description"
    const val SOURCE: String = "source"
    const val INN: String = "inn"
    const val IS_INN_CHECK_SUPPORTED: String = "is_inn_check_supported"
    const val IS_CHECK_PASSED: String = "is_check_passed"
}
