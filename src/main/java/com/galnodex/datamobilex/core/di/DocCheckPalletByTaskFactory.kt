/*
 * Builds a DocCheckPalletByTaskUseCase for Koin by resolving all seven of its collaborators from
 * the given scope: the document detail, serial number and article mark repositories, two
 * serial-number use cases, the quantity verification use case and the settings manager. Each
 * dependency is looked up by type on every invocation, so construction fails if any of them is not
 * registered in the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.ArtMarksRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.SnRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckPalletByTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocVerifyDocDetailQtyUseCase
import com.galnodex.datamobilex.domain.interactors.sn.CheckCorrectSnBySnTypeInPackUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetSnStepSettingsUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocCheckPalletByTaskFactory : Function2<Scope, ParametersHolder, DocCheckPalletByTaskUseCase> {
    /**
     * The parameter holder goes unused, and every constructor argument comes from the scope.
     */
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): DocCheckPalletByTaskUseCase = DocCheckPalletByTaskUseCase(
        docDetailsRepository = scope.get<DocDetailsRepository>(),
        verifyDocDetailQtyUseCase = scope.get<DocVerifyDocDetailQtyUseCase>(),
        checkCorrectSnBySntypeUseCase = scope.get<CheckCorrectSnBySnTypeInPackUseCase>(),
        snRepository = scope.get<SnRepository>(),
        getSnStepSettingsUseCase = scope.get<GetSnStepSettingsUseCase>(),
        settingsManager = scope.get<SettingsManager>(),
        artMarksRepository = scope.get<ArtMarksRepository>(),
    )
}
