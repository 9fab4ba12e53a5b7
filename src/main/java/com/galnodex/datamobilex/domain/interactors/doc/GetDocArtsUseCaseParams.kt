package com.galnodex.datamobilex.domain.interactors.doc

/**
 * Параметры для получения списка товаров
 *
 */
data class GetDocArtsUseCaseParams(
    var docOutID: String,
    var isUseBatchLoadingMode: Boolean
)
