package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.doc.egais.commit.DocEgaisCommitDataViewModel
import com.galnodex.datamobilex.ui.presentation.doc.egais.commit.DocEgaisCommitDataViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Creator for [DocEgaisCommitDataViewModel].
 */
internal val DocEgaisCommitDataViewModelCreator: Scope.(ParametersHolder) -> DocEgaisCommitDataViewModel = {
    DocEgaisCommitDataViewModelImpl(
        docCreateEgaisArtUseCase = get(),
        scanManager = get(),
        settingsManager = get(),
    )
}
