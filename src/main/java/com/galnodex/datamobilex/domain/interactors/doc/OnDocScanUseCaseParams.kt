package com.galnodex.datamobilex.domain.interactors.doc

/**
 * OnDocScanUseCase params model.
 */
data class OnDocScanUseCaseParams(val barcode: String, val templateId: String)
