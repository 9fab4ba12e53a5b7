package com.galnodex.datamobilex.core.remote.data.consts.rest

/**
 * Константы для парсинга ответа от REST API
 */
object RestCellTaskConst {
    /**
     * ELEMENT_NAME and CELL both hold "cell"; changing one does not change the other.
     */
    const val ELEMENT_NAME = "cell"
    const val CELL = "cell"
    /**
     * Named TASK and LIMIT, but both keys end in "_qty".
     */
    const val TASK = "task_qty"
    const val LIMIT = "limit_qty"
}
