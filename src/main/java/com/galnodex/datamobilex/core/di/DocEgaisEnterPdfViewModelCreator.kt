package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.doc.egais.pdf.DocEgaisEnterPdfViewModel
import com.galnodex.datamobilex.ui.presentation.doc.egais.pdf.DocEgaisEnterPdfViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Creator for [com.galnodex.datamobilex.ui.presentation.doc.egais.pdf.DocEgaisEnterPdfViewModel].
 */
internal val DocEgaisEnterPdfViewModelCreator: Scope.(ParametersHolder) -> DocEgaisEnterPdfViewModel = {
    DocEgaisEnterPdfViewModelImpl(
        docDetailsRepository = get(),
        barcodeScanUseCase = get(),
        settingsManager = get(),
        scanManager = get(),
    )
}
