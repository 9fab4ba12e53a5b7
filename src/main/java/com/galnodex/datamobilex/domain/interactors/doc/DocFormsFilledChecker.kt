/*
 * Decides whether a document's additional forms are filled by checking the head attributes first
 * and the row attributes only when the head check passes. When working with forms is not licensed,
 * or the document's template turns additional forms off, neither checker runs and the answer is
 * true.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.DocHeadAttributesFilledChecker
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.DocRowsAttributesFilledChecker

class DocFormsFilledChecker(
    private val licenseProvider: LicenseProvider,
    private val docHeadAttributesFilledChecker: DocHeadAttributesFilledChecker,
    private val docRowsAttributesFilledChecker: DocRowsAttributesFilledChecker,
) : SimpleUseCase {

    suspend fun run(doc: Doc): Either<Failure, Boolean> {
        return checkFormsFilledIfEnabled(doc)
    }

    private suspend fun checkFormsFilledIfEnabled(doc: Doc): Either<Failure, Boolean> {
        // If either gate is off, the check ends here with true, so documents without forms are
        // never held back by it.
        if (!licenseProvider.isAllowWorkWithForms() || !doc.template.additionalFormsSettings.isUseAdditionalForms)
            return Either.Right(true)

        val headFormFilledResult = docHeadAttributesFilledChecker.run(doc)
        when (headFormFilledResult) {
            is Either.Left -> return Either.Left(headFormFilledResult.a)
            is Either.Right -> if (!headFormFilledResult.b) return Either.Right(
                false
            )
        }

        // Reached only when the head form is filled, so the rows checker's result, including any
        // Left, becomes the final answer.
        return docRowsAttributesFilledChecker.run(doc)
    }

}
