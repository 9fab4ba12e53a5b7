/*
 * Declares storage for document filter items, looked up either by document id or by template id.
 * Most calls also take a SortTargetFields value. Every method returns an Either except removeAll,
 * which throws DMException instead.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either

interface DocFilterRepository {
    fun getByDocId(docId: String, sortTargetType: SortTargetFields): Either<Failure, List<DocFilterItem>>
    fun getByTemplateId(templateId: String, sortTargetType: SortTargetFields): Either<Failure, List<DocFilterItem>>
    /**
     * The Long result is whatever id or value the implementation reports for the added item.
     */
    fun add(docFilterItem: DocFilterItem, sortTargetType: SortTargetFields): Either<Failure, Long>
    fun updateByIdAndSortTarget(docFilterItem: DocFilterItem, sortTargetType: SortTargetFields): Either<Failure, Int>
    fun deleteByDocIdAndSortTarget(docId: String, sortTarget: SortTargetFields): Either<Failure, Int>
    fun deleteByTemplateIdAndSortTarget(templateId: String, sortTarget: SortTargetFields): Either<Failure, Int>
    fun removeAllEither(): Either<Failure, Int>
    @Throws(DMException::class)
    fun removeAll(): Int
    fun getCountOfEmptyDocFilterByDocId(docId: String): Either<Failure, Int>
    fun removeAllByNotEmptyTemplate(): Either<Failure, Int>
    /**
     * Takes a list of document out ids, so several documents' filters can be removed in one call.
     */
    fun removeByDocOutId(docOutIdList: List<String>): Either<Failure, Int>
}
