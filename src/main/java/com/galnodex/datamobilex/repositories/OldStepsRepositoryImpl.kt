/*
 * Reads the stored step values of a document and returns them either as JSON text or as entity
 * lists. Before serialising, both JSON methods fill creationDate and updateDate from createdAt and
 * updatedAt. The timestamps are formatted with the day.month.year hours:minutes:seconds mask, or
 * left as empty text when null.
 */
package com.galnodex.datamobilex.repositories

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.galnodex.datamobilex.common.extensions.toMaskString
import com.galnodex.datamobilex.common.utils.GsonExcludeSerializeStrategy
import com.galnodex.datamobilex.data.db.DocFormContentsRepository
import com.galnodex.datamobilex.domain.entities.DocFormContentEntity

class OldStepsRepositoryImpl (
    private val docStepValuesRepository: DocFormContentsRepository
) : OldStepsRepository {

    override fun getStepValuesInDoc(docId: String, rowId: Int): String {
        val entities = docStepValuesRepository.getDocStepValuesByRowId(rowId)
        entities.forEach {
            it.creationDate = it.createdAt?.toMaskString(DOC_FORM_CONTENT_DATE_MASK) ?: ""
            it.updateDate = it.updatedAt?.toMaskString(DOC_FORM_CONTENT_DATE_MASK) ?: ""
        }
        // A default Gson is used here, without the exclusion strategy that the header method
        // applies.
        return Gson().toJsonTree(entities).toString()
    }

    override fun getHeaderFormValuesAsJson(docId: String): String {
        // Fields skipped by GsonExcludeSerializeStrategy are left out of the header JSON.
        val gson = GsonBuilder()
            .setExclusionStrategies(GsonExcludeSerializeStrategy())
            .create()
        val formValues = docStepValuesRepository.getHeaderDocStepValuesByDocId(docId)
        formValues.forEach {
            it.creationDate = it.createdAt?.toMaskString(DOC_FORM_CONTENT_DATE_MASK) ?: ""
            it.updateDate = it.updatedAt?.toMaskString(DOC_FORM_CONTENT_DATE_MASK) ?: ""
        }
        return gson.toJson(formValues).toString()
    }

    override fun getStepsByDocRow(
        docOutId: String,
        rowId: Int,
        allStepsByDoc: Boolean
    ): List<DocFormContentEntity>? {
        // An empty docOutId gives null before any query. With allStepsByDoc true, the values of
        // every row of the document are returned. Otherwise only the values of rowId are returned,
        // whatever document it belongs to.
        return when {
            docOutId.isEmpty() -> null
            allStepsByDoc      -> docStepValuesRepository.getDocStepValuesByDocId(docOutId)
            else               -> docStepValuesRepository.getDocStepValuesByRowId(rowId)
        }
    }

    companion object {
        /**
         * This mask uses a 24-hour clock (HH) and includes seconds.
         */
        private const val DOC_FORM_CONTENT_DATE_MASK = "dd.MM.yyyy HH:mm:ss"
    }
}
