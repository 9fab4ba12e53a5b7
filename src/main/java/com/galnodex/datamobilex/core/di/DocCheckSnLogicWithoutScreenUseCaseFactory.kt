/*
 * Assembles a DocCheckSnLogicWithoutScreenUseCase for Koin from twelve dependencies resolved out
 * of one scope: the local and remote serial-number repositories, several serial-number and
 * quantity use cases, and the settings and barcode template managers. Each dependency is first
 * fetched into a named local and then passed positionally to the constructor. Because of this, the
 * order of the gets is free, and only the argument list has to match the constructor. The
 * ParametersHolder is never read.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.SnRepository
import com.galnodex.datamobilex.data.remote.soap.SnRemoteRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckSnLogicWithoutScreenUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocVerifyDocDetailQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.GetTaskQtyByDocDetailUseCase
import com.galnodex.datamobilex.domain.interactors.doc.sn.CheckSnBySettingsUseCase
import com.galnodex.datamobilex.domain.interactors.sn.CheckCorrectSnUseCase
import com.galnodex.datamobilex.domain.interactors.sn.CheckSnPartIsValidUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetPreparedDataForSnLogicUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetSnStepSettingsUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetUpdatedDataForSnLogicUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocCheckSnLogicWithoutScreenUseCaseFactory :
    Function2<Scope, ParametersHolder, DocCheckSnLogicWithoutScreenUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): DocCheckSnLogicWithoutScreenUseCase {

        // If any binding is missing, the matching get throws, so the factory fails before the
        // constructor runs and no partial object is created.
        val snRepository = scope.get<SnRepository>()
        val snRemoteRepository = scope.get<SnRemoteRepository>()
        val docVerifyDocDetailQtyUseCase = scope.get<DocVerifyDocDetailQtyUseCase>()
        val checkCorrectSnUseCase = scope.get<CheckCorrectSnUseCase>()
        val checkSnBySettingsUseCase = scope.get<CheckSnBySettingsUseCase>()
        val settingsManager = scope.get<SettingsManager>()
        val barcodeTemplatesManager = scope.get<BarcodeTemplatesManager>()
        val getTaskQtyByDocDetailUseCase = scope.get<GetTaskQtyByDocDetailUseCase>()
        val getPreparedDataForSnLogicUseCase = scope.get<GetPreparedDataForSnLogicUseCase>()
        val getSnStepSettingsUseCase = scope.get<GetSnStepSettingsUseCase>()
        val getUpdatedDataForSnLogicUseCase = scope.get<GetUpdatedDataForSnLogicUseCase>()
        val checkSnPartIsValidUseCase = scope.get<CheckSnPartIsValidUseCase>()

        // The two managers are resolved among the other dependencies but are passed after the ten
        // repositories and use cases. Keep this positional order when adding or removing a
        // parameter.
        return DocCheckSnLogicWithoutScreenUseCase(
            snRepository,
            snRemoteRepository,
            docVerifyDocDetailQtyUseCase,
            checkCorrectSnUseCase,
            checkSnBySettingsUseCase,
            getTaskQtyByDocDetailUseCase,
            getPreparedDataForSnLogicUseCase,
            getSnStepSettingsUseCase,
            getUpdatedDataForSnLogicUseCase,
            checkSnPartIsValidUseCase,
            settingsManager,
            barcodeTemplatesManager,
        )
    }
}
