/*
 * Runs UpdateFormUseCase synchronously through execute on two form entries of one doc and checks
 * the matched entry's content id against the untouched one's.
 */
package com.galnodex.datamobilex.domain.interactors.doc.additionalforms

import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.DocFormContentEntity
import com.galnodex.datamobilex.domain.entities.FormEntity
import org.junit.Assert.assertEquals
import org.junit.Test

/** An additional form's value entered again (UpdateFormUseCase): the form's entry in the doc's forms takes the new value. */
class UpdateFormUseCaseTest {

    @Test
    fun aNewValueForAFormIsStoredInItsEntry() {
        val colour = DocFormContentEntity(docId = "T2", formId = "F1", formContentId = "C1")
        // The entry of another form, F4, must keep its G1.
        val gate = DocFormContentEntity(docId = "T2", formId = "F4", formContentId = "G1")
        val result = UpdateFormUseCase().execute(UpdateFormUseCase.Params(listOf(colour, gate), "C2", FormEntity(id = "F1")))
        val forms = (result as Either.Right).b.docForms.orEmpty()
        // F1 goes from C1 to C2 while F4 keeps G1, in the input's order.
        assertEquals(listOf("F1" to "C2", "F4" to "G1"), forms.map { it.formId to it.formContentId })
    }
}
