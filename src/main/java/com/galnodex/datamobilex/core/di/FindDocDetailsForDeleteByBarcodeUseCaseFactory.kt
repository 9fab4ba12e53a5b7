/*
 * Builds FindDocDetailsForDeleteByBarcodeUseCase for Koin by resolving seven collaborators from
 * the scope into typed locals, then passing them to the constructor by name. The explicit type
 * arguments make each lookup independent of the constructor's parameter types. Because the
 * arguments are named, the locals can be listed in a different order from the constructor call.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.detail.FindDocDetailsForDeleteByBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.sn.ParseSnFromGs1TagsUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetSnTypesByArtIdUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FindDocDetailsForDeleteByBarcodeUseCaseFactory :
    Function2<Scope, ParametersHolder, FindDocDetailsForDeleteByBarcodeUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): FindDocDetailsForDeleteByBarcodeUseCase {
        // Lookups run in this order, and any missing definition throws here, before the use case
        // is constructed.
        val docDetailsRepository = scope.get<DocDetailsRepository>()
        val settingsManager = scope.get<SettingsManager>()
        val markingLocator = scope.get<MarkingLocator>()
        val barcodeTemplatesManager = scope.get<BarcodeTemplatesManager>()
        val artsRepository = scope.get<ArtsRepository>()
        val getSnTypesByArtIdUseCase = scope.get<GetSnTypesByArtIdUseCase>()
        val parseSnFromGs1TagsUseCase = scope.get<ParseSnFromGs1TagsUseCase>()
        // The ArtsRepository instance goes to the parameter named artsRepo.
        return FindDocDetailsForDeleteByBarcodeUseCase(
            docDetailsRepository = docDetailsRepository,
            markingLocator = markingLocator,
            settingsManager = settingsManager,
            barcodeTemplatesManager = barcodeTemplatesManager,
            artsRepo = artsRepository,
            getSnTypesByArtIdUseCase = getSnTypesByArtIdUseCase,
            parseSnFromGs1TagsUseCase = parseSnFromGs1TagsUseCase
        )
    }
}
