package com.galnodex.datamobilex.domain.interactors.doc

// Список Id документов.
data class GetDocHeadsUseCaseParams(val docIdList: List<String>? = null, val listener: GetDocHeadsUseCaseListener? = null)
