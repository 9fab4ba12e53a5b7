package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.doc.egais.dm.DocEgaisEnterDmViewModel
import com.galnodex.datamobilex.ui.presentation.doc.egais.dm.DocEgaisEnterDmViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Creator for [com.galnodex.datamobilex.ui.presentation.doc.egais.dm.DocEgaisEnterDmViewModel].
 */
internal val DocEgaisEnterDmViewModelCreator: Scope.(ParametersHolder) -> DocEgaisEnterDmViewModel = {
    DocEgaisEnterDmViewModelImpl(
        docEgaisEnterDmUseCase = get(),
        scanManager = get(),
        settingsManager = get(),
    )
}
