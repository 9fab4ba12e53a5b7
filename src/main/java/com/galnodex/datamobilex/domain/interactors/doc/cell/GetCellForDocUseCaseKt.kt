/*
 * Maps an operation type to a table-name suffix: SELECT gives Select, and every other type gives
 * Insert.
 */
package com.galnodex.datamobilex.domain.interactors.doc.cell

import com.galnodex.datamobilex.common.enums.OperationType

internal fun tableType(operationType: OperationType) =
    if (operationType == OperationType.SELECT) "Select" else "Insert"
