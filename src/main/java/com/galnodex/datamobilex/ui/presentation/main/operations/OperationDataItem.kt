/*
 * Pairs an icon Int with the operations menu type it belongs to.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations

import com.galnodex.datamobilex.common.enums.OperationsMenu

data class OperationDataItem(
    val icon: Int,
    val type: OperationsMenu,
)
