/*
 * Sends each not-yet-sent row of a document to the server, one row at a time. It fetches the rows
 * with the marking locator, the document's outID, the operation type and the template's EGAIS
 * flag. If the template uses additional forms, it attaches the row's filled log attributes before
 * sending. Each row is written through DocRemoteWriteRecUseCase. A failure while fetching or
 * writing stops the loop at once and returns that failure, and rows written before it are not
 * undone. Otherwise the result is true only if every write returned true.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity

class DocDetailSendToServerNotSentRowsUseCase(
    private val markingLocator: MarkingLocator,
    private val docDetailsRepository: DocDetailsRepository,
    private val docFormRowAttributesRepository: DocFormRowAttributesRepository,
    private val docRemoteWriteRecUseCase: DocRemoteWriteRecUseCase
) : UseCase<Boolean, DocDetailSendToServerNotSentRowsUseCase.Params>() {

    class Params(
        val doc: Doc,
        val docInfo: DocInfo
    )
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        /**
         * Starts true and turns false on the first write that returns false, never back. For
         * example, writes returning true, false, true give false.
         */
        var result = true
        val doc = params.doc
        val docInfo = params.docInfo
        val notSentRowsResult = docDetailsRepository
            .getNotSentRowsEither(markingLocator, doc.outID, docInfo.operationType, doc.template.isUseEgais)
        when (notSentRowsResult) {
            is Either.Left -> return notSentRowsResult.a.toLeft()
            is Either.Right -> {
                notSentRowsResult.b.forEach { docDetails ->

                    if (doc.template.additionalFormsSettings.isUseAdditionalForms) {
                        val attributes = getLogAttributes(doc, docDetails)
                        // This overwrites the attributes on the row object itself and sets them to
                        // null when the attribute lookup failed.
                        docDetails.attributes = attributes?.toMutableMap()
                    }

                    // Запись в сервер
                    when (
                        val docRemoteWriteResult = docRemoteWriteRecUseCase.run(DocRemoteWriteRecUseCase.Params(doc, docInfo, docDetails))
                    ) {
                        is Either.Left -> return docRemoteWriteResult.a.toLeft()
                        is Either.Right -> {
                            // A false write does not stop the loop, so the remaining rows are
                            // still sent.
                            docRemoteWriteResult.b.let {
                                if (result && !it) {
                                    result = false
                                }
                            }
                        }
                    }
                }
            }
        }
        return result.toRight()
    }

    /**
     * Returns null if the repository call fails, because getOrElse yields null. Otherwise it
     * returns a new map with only the filled attributes. For example, three attributes with one
     * filled give a one-entry map, and none filled give an empty map rather than null.
     */
    private fun getLogAttributes(
        doc: Doc,
        docDetails: DocDetails
    ): MutableMap<DocFormAttributeNumber, DocFormAttributeEntity>? {
        val logAttributesGetResult = docFormRowAttributesRepository.getLogAttributesByDocIdAndLogId(doc.outID, docDetails.rowID)
        val maps = logAttributesGetResult.getOrElse(null)
        var attributes: MutableMap<DocFormAttributeNumber, DocFormAttributeEntity>? = null
        if (maps != null) {
            attributes = mutableMapOf()
            for ((k, v) in maps) {
                if (v.isFilled()) {
                    attributes[k] = v
                }
            }
        }
        return attributes
    }

}
