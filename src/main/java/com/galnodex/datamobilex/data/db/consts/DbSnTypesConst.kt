/*
 * Names the sn_types table, with columns for a name, a data type, ai and mask, plus three is_
 * check flags.
 */
package com.galnodex.datamobilex.data.db.consts

object DbSnTypesConst: BaseDbConst() {
    override val TABLE: String = "sn_types"

    const val ID = "id"
    const val NAME = "name"
    const val DATA_TYPE = "data_type"
    const val AI = "ai"
    const val MASK = "mask"
    /**
     * is_need_check_unique and is_check_unique_by_pack are separate columns, so both can be set at
     * the same time.
     */
    const val IS_NEED_CHECK_UNIQUE = "is_need_check_unique"
    const val IS_CHECK_UNIQUE_BY_PACK = "is_check_unique_by_pack"
    const val IS_NEED_CHECK_TASK = "is_need_check_task"
}
