/*
 * Holds the document identifier sent with GetDocArtsEgaisUseCase's remote request.
 */
package com.galnodex.datamobilex.domain.interactors.doc

data class GetDocArtsEgaisUseCaseParams(
    var docOutID: String
)
