/*
 * Maps an operation type to a table label: SELECT gives "Select", anything else gives "Insert".
 */
package com.galnodex.datamobilex.domain.interactors.doc.tare

import com.galnodex.datamobilex.common.enums.OperationType

internal fun tableType(operationType: OperationType) = if (operationType == OperationType.SELECT) "Select" else "Insert"
