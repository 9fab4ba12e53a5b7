/*
 * Describes a table that stores up to ten attribute slots per document, with each slot spread over
 * four columns: form id, value, value name and title. Implementers supply the actual column
 * strings, and the default methods here only translate a DocFormAttributeNumber into the matching
 * slot's column names. getAttributeFields returns all four names at once as an
 * AttributeFieldsConst, while the three single-column lookups return one name each. Nothing here
 * reads a database; callers use the returned strings to build queries or map rows.
 */
package com.galnodex.datamobilex.data.db.consts.docForm.attribute

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber

/**
 * Each implementer must define all forty-two properties. The slot mapping below relies on
 * ATTRIBUTE_n_* naming the columns of slot n, so swapping two names silently routes one
 * attribute's data into another slot.
 */
interface DbBaseDocAttributesConst {
    /**
     * Row key and owning document columns, which belong to no slot.
     */
    val ID: String
    val DOC_ID: String

    /**
     * Columns of slot 1; slots 2 to 10 below repeat the same four-column pattern.
     */
    val ATTRIBUTE_1_FORM_ID: String
    val ATTRIBUTE_1_VALUE: String
    val ATTRIBUTE_1_VALUE_NAME: String
    val ATTRIBUTE_1_TITLE: String

    val ATTRIBUTE_2_FORM_ID: String
    val ATTRIBUTE_2_VALUE: String
    val ATTRIBUTE_2_VALUE_NAME: String
    val ATTRIBUTE_2_TITLE: String

    val ATTRIBUTE_3_FORM_ID: String
    val ATTRIBUTE_3_VALUE: String
    val ATTRIBUTE_3_VALUE_NAME: String
    val ATTRIBUTE_3_TITLE: String

    val ATTRIBUTE_4_FORM_ID: String
    val ATTRIBUTE_4_VALUE: String
    val ATTRIBUTE_4_VALUE_NAME: String
    val ATTRIBUTE_4_TITLE: String

    val ATTRIBUTE_5_FORM_ID: String
    val ATTRIBUTE_5_VALUE: String
    val ATTRIBUTE_5_VALUE_NAME: String
    val ATTRIBUTE_5_TITLE: String

    val ATTRIBUTE_6_FORM_ID: String
    val ATTRIBUTE_6_VALUE: String
    val ATTRIBUTE_6_VALUE_NAME: String
    val ATTRIBUTE_6_TITLE: String

    val ATTRIBUTE_7_FORM_ID: String
    val ATTRIBUTE_7_VALUE: String
    val ATTRIBUTE_7_VALUE_NAME: String
    val ATTRIBUTE_7_TITLE: String

    val ATTRIBUTE_8_FORM_ID: String
    val ATTRIBUTE_8_VALUE: String
    val ATTRIBUTE_8_VALUE_NAME: String
    val ATTRIBUTE_8_TITLE: String

    val ATTRIBUTE_9_FORM_ID: String
    val ATTRIBUTE_9_VALUE: String
    val ATTRIBUTE_9_VALUE_NAME: String
    val ATTRIBUTE_9_TITLE: String

    val ATTRIBUTE_10_FORM_ID: String
    val ATTRIBUTE_10_VALUE: String
    val ATTRIBUTE_10_VALUE_NAME: String
    val ATTRIBUTE_10_TITLE: String

    /**
     * Returns the full column set for one slot. For example, ATTRIBUTE_3 yields an
     * AttributeFieldsConst whose formId, value, valueName and title are the implementer's
     * ATTRIBUTE_3_FORM_ID, ATTRIBUTE_3_VALUE, ATTRIBUTE_3_VALUE_NAME and ATTRIBUTE_3_TITLE. This
     * is the only method here that exposes the title column.
     */
    fun getAttributeFields(attributeNum: DocFormAttributeNumber): AttributeFieldsConst {
        // The when has no else branch, so it must cover every DocFormAttributeNumber entry. Adding
        // an entry makes this and the three lookups below fail to compile until each gains a
        // branch.
        return when (attributeNum) {
            DocFormAttributeNumber.ATTRIBUTE_1 -> AttributeFieldsConst(
                formId = ATTRIBUTE_1_FORM_ID,
                value = ATTRIBUTE_1_VALUE,
                valueName = ATTRIBUTE_1_VALUE_NAME,
                title = ATTRIBUTE_1_TITLE
            )

            DocFormAttributeNumber.ATTRIBUTE_2 -> AttributeFieldsConst(
                formId = ATTRIBUTE_2_FORM_ID,
                value = ATTRIBUTE_2_VALUE,
                valueName = ATTRIBUTE_2_VALUE_NAME,
                title = ATTRIBUTE_2_TITLE
            )

            DocFormAttributeNumber.ATTRIBUTE_3 -> AttributeFieldsConst(
                formId = ATTRIBUTE_3_FORM_ID,
                value = ATTRIBUTE_3_VALUE,
                valueName = ATTRIBUTE_3_VALUE_NAME,
                title = ATTRIBUTE_3_TITLE
            )

            DocFormAttributeNumber.ATTRIBUTE_4 -> AttributeFieldsConst(
                formId = ATTRIBUTE_4_FORM_ID,
                value = ATTRIBUTE_4_VALUE,
                valueName = ATTRIBUTE_4_VALUE_NAME,
                title = ATTRIBUTE_4_TITLE
            )

            DocFormAttributeNumber.ATTRIBUTE_5 -> AttributeFieldsConst(
                formId = ATTRIBUTE_5_FORM_ID,
                value = ATTRIBUTE_5_VALUE,
                valueName = ATTRIBUTE_5_VALUE_NAME,
                title = ATTRIBUTE_5_TITLE
            )

            DocFormAttributeNumber.ATTRIBUTE_6 -> AttributeFieldsConst(
                formId = ATTRIBUTE_6_FORM_ID,
                value = ATTRIBUTE_6_VALUE,
                valueName = ATTRIBUTE_6_VALUE_NAME,
                title = ATTRIBUTE_6_TITLE
            )

            DocFormAttributeNumber.ATTRIBUTE_7 -> AttributeFieldsConst(
                formId = ATTRIBUTE_7_FORM_ID,
                value = ATTRIBUTE_7_VALUE,
                valueName = ATTRIBUTE_7_VALUE_NAME,
                title = ATTRIBUTE_7_TITLE
            )

            DocFormAttributeNumber.ATTRIBUTE_8 -> AttributeFieldsConst(
                formId = ATTRIBUTE_8_FORM_ID,
                value = ATTRIBUTE_8_VALUE,
                valueName = ATTRIBUTE_8_VALUE_NAME,
                title = ATTRIBUTE_8_TITLE
            )

            DocFormAttributeNumber.ATTRIBUTE_9 -> AttributeFieldsConst(
                formId = ATTRIBUTE_9_FORM_ID,
                value = ATTRIBUTE_9_VALUE,
                valueName = ATTRIBUTE_9_VALUE_NAME,
                title = ATTRIBUTE_9_TITLE
            )

            // Slot 10 is the highest slot declared by this interface; no column set exists beyond
            // it.
            DocFormAttributeNumber.ATTRIBUTE_10 -> AttributeFieldsConst(
                formId = ATTRIBUTE_10_FORM_ID,
                value = ATTRIBUTE_10_VALUE,
                valueName = ATTRIBUTE_10_VALUE_NAME,
                title = ATTRIBUTE_10_TITLE
            )
        }
    }

    /**
     * Returns only the form id column of the chosen slot; for example, ATTRIBUTE_7 gives
     * ATTRIBUTE_7_FORM_ID. The result equals getAttributeFields(n).formId, but no
     * AttributeFieldsConst is allocated.
     */
    fun getFormIdField(attributeNum: DocFormAttributeNumber): String {
        return when (attributeNum) {
            DocFormAttributeNumber.ATTRIBUTE_1 -> ATTRIBUTE_1_FORM_ID
            DocFormAttributeNumber.ATTRIBUTE_2 -> ATTRIBUTE_2_FORM_ID
            DocFormAttributeNumber.ATTRIBUTE_3 -> ATTRIBUTE_3_FORM_ID
            DocFormAttributeNumber.ATTRIBUTE_4 -> ATTRIBUTE_4_FORM_ID
            DocFormAttributeNumber.ATTRIBUTE_5 -> ATTRIBUTE_5_FORM_ID
            DocFormAttributeNumber.ATTRIBUTE_6 -> ATTRIBUTE_6_FORM_ID
            DocFormAttributeNumber.ATTRIBUTE_7 -> ATTRIBUTE_7_FORM_ID
            DocFormAttributeNumber.ATTRIBUTE_8 -> ATTRIBUTE_8_FORM_ID
            DocFormAttributeNumber.ATTRIBUTE_9 -> ATTRIBUTE_9_FORM_ID
            DocFormAttributeNumber.ATTRIBUTE_10 -> ATTRIBUTE_10_FORM_ID
        }
    }

    /**
     * Returns the value column of the chosen slot, and must stay in step with the value entry that
     * getAttributeFields picks for the same number.
     */
    fun getValueField(attributeNum: DocFormAttributeNumber): String {
        return when (attributeNum) {
            DocFormAttributeNumber.ATTRIBUTE_1 -> ATTRIBUTE_1_VALUE
            DocFormAttributeNumber.ATTRIBUTE_2 -> ATTRIBUTE_2_VALUE
            DocFormAttributeNumber.ATTRIBUTE_3 -> ATTRIBUTE_3_VALUE
            DocFormAttributeNumber.ATTRIBUTE_4 -> ATTRIBUTE_4_VALUE
            DocFormAttributeNumber.ATTRIBUTE_5 -> ATTRIBUTE_5_VALUE
            DocFormAttributeNumber.ATTRIBUTE_6 -> ATTRIBUTE_6_VALUE
            DocFormAttributeNumber.ATTRIBUTE_7 -> ATTRIBUTE_7_VALUE
            DocFormAttributeNumber.ATTRIBUTE_8 -> ATTRIBUTE_8_VALUE
            DocFormAttributeNumber.ATTRIBUTE_9 -> ATTRIBUTE_9_VALUE
            DocFormAttributeNumber.ATTRIBUTE_10 -> ATTRIBUTE_10_VALUE
        }
    }

    /**
     * Returns the value name column of the chosen slot, matching getAttributeFields(n).valueName.
     */
    fun getValueNameField(attributeNum: DocFormAttributeNumber): String {
        return when (attributeNum) {
            DocFormAttributeNumber.ATTRIBUTE_1 -> ATTRIBUTE_1_VALUE_NAME
            DocFormAttributeNumber.ATTRIBUTE_2 -> ATTRIBUTE_2_VALUE_NAME
            DocFormAttributeNumber.ATTRIBUTE_3 -> ATTRIBUTE_3_VALUE_NAME
            DocFormAttributeNumber.ATTRIBUTE_4 -> ATTRIBUTE_4_VALUE_NAME
            DocFormAttributeNumber.ATTRIBUTE_5 -> ATTRIBUTE_5_VALUE_NAME
            DocFormAttributeNumber.ATTRIBUTE_6 -> ATTRIBUTE_6_VALUE_NAME
            DocFormAttributeNumber.ATTRIBUTE_7 -> ATTRIBUTE_7_VALUE_NAME
            DocFormAttributeNumber.ATTRIBUTE_8 -> ATTRIBUTE_8_VALUE_NAME
            DocFormAttributeNumber.ATTRIBUTE_9 -> ATTRIBUTE_9_VALUE_NAME
            DocFormAttributeNumber.ATTRIBUTE_10 -> ATTRIBUTE_10_VALUE_NAME
        }
    }
}
