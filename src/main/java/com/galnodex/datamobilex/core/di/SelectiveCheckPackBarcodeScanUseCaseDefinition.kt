/*
 * Builds a SelectiveCheckPackBarcodeScanUseCase from three Koin-resolved parts: the doc details
 * repository, the selective check pack logs repository and the barcode templates manager.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.SelectiveCheckPackLogsRepository
import com.galnodex.datamobilex.domain.interactors.doc.pack.SelectiveCheckPackBarcodeScanUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SelectiveCheckPackBarcodeScanUseCaseDefinition: Function2<Scope, ParametersHolder, SelectiveCheckPackBarcodeScanUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SelectiveCheckPackBarcodeScanUseCase {
        // The logs repository is the same type that GetSelectiveCheckPackRowsUseCase receives;
        // whether both get one shared instance depends on how that repository is registered in
        // Koin.
        return SelectiveCheckPackBarcodeScanUseCase(
            docDetailsRepository = scope.get<DocDetailsRepository>(),
            selectiveCheckPackLogsRepository = scope.get<SelectiveCheckPackLogsRepository>(),
            barcodeTemplatesManager = scope.get<BarcodeTemplatesManager>()
        )
    }
}
