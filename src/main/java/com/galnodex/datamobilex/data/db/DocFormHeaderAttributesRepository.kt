/*
 * Declares the storage contract for the header attributes of document forms. Single attributes are
 * written and read per document and attribute number, and whole sets are handled through a
 * DocHeaderAttributesEntity. Every result is wrapped in an Either that carries a Failure.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocHeaderAttributesEntity

interface DocFormHeaderAttributesRepository {
    fun insertHeaderAttribute(
        attribute: DocFormAttributeEntity
    ): Either<Failure, Long>

    fun updateHeaderAttribute(
        attribute: DocFormAttributeEntity
    ): Either<Failure, Int>

    /**
     * Reports only success or failure, with no id or row count.
     */
    fun updateOrInsertHeaderAttribute(
        attribute: DocFormAttributeEntity
    ): Either<Failure, Unit>

    /**
     * A Right holding null means no attribute is stored for that document and number.
     */
    fun getHeaderAttribute(
        docId: String,
        attributeNum: DocFormAttributeNumber
    ): Either<Failure, DocFormAttributeEntity?>

    fun insertHeaderAttributes(
        attributes: DocHeaderAttributesEntity
    ): Either<Failure, Long>

    fun updateHeaderAttributes(
        attributes: DocHeaderAttributesEntity
    ): Either<Failure, Int>

    fun updateOrInsertHeaderAttributes(
        attributes: DocHeaderAttributesEntity
    ): Either<Failure, Unit>

    /**
     * Returns the document's attributes keyed by their attribute number.
     */
    fun getHeaderAttributesByDocId(
        docId: String
    ): Either<Failure, Map<DocFormAttributeNumber, DocFormAttributeEntity>>

    /**
     * Looks up one attribute of the given number by form id and a value that may be null.
     */
    fun getHeaderAttributeByFormIdAndValue(
        attributeNumber: DocFormAttributeNumber,
        formId: String,
        formValue: String?,
    ): Either<Failure, DocFormAttributeEntity?>

    fun getTotalCount(): Either<Failure, Int>

    /**
     * Takes a list of document ids and returns how many rows were removed.
     */
    fun removeByDocId(docOutIdList: List<String>): Either<Failure, Int>
}
