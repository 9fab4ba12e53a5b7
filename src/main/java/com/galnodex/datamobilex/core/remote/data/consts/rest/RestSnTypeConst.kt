/*
 * Keys of an sn_type element: id, name, mask, ai and data_type, plus flags for uniqueness checks
 * and task checks.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestSnTypeConst {
    const val ELEMENT_NAME = "sn_type"

    const val ID = "id"
    const val NAME = "name"
    const val MASK = "mask"
    const val AI = "ai"
    const val DATA_TYPE = "data_type"

    const val IS_NEED_CHECK_UNIQUE = "is_need_check_unique"
    const val IS_CHECK_UNIQUE_BY_PACK = "is_check_unique_by_pack"

    const val IS_NEED_CHECK_TASK = "is_need_check_task"
}
