package com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import com.galnodex.datamobilex.domain.entities.ClientEntity
import com.galnodex.datamobilex.domain.entities.WarehouseEntity

@Composable
fun rememberCreateDocScreenState(
    isClientRequired: Boolean = false,
    isWarehouseRequired: Boolean = false,
    isUseSecondaryWarehouse: Boolean = false,
    docNumber: Long? = null,
    creationTimestamp: Long? = null,
    client: ClientEntity? = null,
    warehousePrimary: WarehouseEntity? = null,
    warehouseSecondary: WarehouseEntity? = null,
    comment: String? = null,
): CreateDocScreenState {
    // The arguments seed the state only on first composition. Afterwards, including restores
    // through the saver, changed arguments are ignored.
    return rememberSaveable(saver = CreateDocScreenStateImpl.saver()) {
        // Always starts in Loading, whatever values are passed in.
        CreateDocScreenStateImpl(
            state = CreateDocScreenState.CreateDocState.Loading,
            isClientRequired = isClientRequired,
            isWarehouseRequired = isWarehouseRequired,
            isUseSecondaryWarehouse = isUseSecondaryWarehouse,
            docNumber = docNumber,
            creationTimestamp = creationTimestamp,
            client = client,
            warehousePrimary = warehousePrimary,
            warehouseSecondary = warehouseSecondary,
            comment = comment,
        )
    }
}
