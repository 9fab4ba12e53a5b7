/*
 * Loads titled attributes for the doc form's one attribute number, giving the use case the
 * document, its operation type and details. Only forms checked by task pass a filter, made of the
 * details' filled attributes; other forms pass null.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributesEntity
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.GetDocFormAttributesWithTitlesByArtUseCase

// Загружает атрибуты
private suspend fun DocEnterAdditionalFormViewModelImpl.loadAttributes(): Either<Failure, List<DocFormAttributesEntity>> {
    // Example: of three detail attributes with two filled, only those two form the filter; a null
    // attributes map gives a null filter.
    val filteredAttributes = if (docForm.isCheckByTask) {
        docDetails.attributes?.values?.filter { it.isFilled }
    } else {
        null
    }
    // docForm.attributeNum must not be null here, since the !! below throws NullPointerException
    // otherwise.
    return getDocFormAttributesWithTitlesByArtUseCase.run(
        GetDocFormAttributesWithTitlesByArtUseCase.Params(
            docEntity = doc,
            docOperationType = docInfo.operationType,
            docDetails = docDetails,
            docFormAttribute = null,
            filterAttributes = filteredAttributes,
            artNumOrCodeList = listOf(docForm.attributeNum!!)
        )
    )
}
