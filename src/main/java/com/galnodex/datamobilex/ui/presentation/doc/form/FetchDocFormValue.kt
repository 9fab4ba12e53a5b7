/*
 * Parses an attribute's raw string value into a DocFormValue by running the view model's use case
 * with its docForm and allFormContentsByForm.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.common.obj.docForm.DocFormValue
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.GetDocFormValueFromStringUseCase

private suspend fun DocEnterAdditionalFormViewModelImpl.fetchDocFormValue(attribute: DocFormAttributeEntity): Either<Failure, DocFormValue> {
    // The Either is returned as is, so a parse failure comes back as its Failure side rather than
    // as a thrown exception, and callers must handle both sides.
    return getDocFormValueFromStringUseCase.run(
        GetDocFormValueFromStringUseCase.Params(
            docForm = docForm,
            value = attribute.value,
            allFormContentsByForm = allFormContentsByForm
        )
    )
}
