package com.galnodex.datamobilex.common.obj

import com.galnodex.datamobilex.common.enums.OperationTypeCheck

/***
 * Задание Не выполнено
 */
data class LeftToCompleteTask(
    val qty: Double,
    val operationTypeCheck: OperationTypeCheck?
)
