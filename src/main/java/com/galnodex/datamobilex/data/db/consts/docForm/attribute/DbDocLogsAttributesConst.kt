/*
 * Supplies the table and column names for the doc_logs_attributes table as string constants. Every
 * name except LOG_ID overrides a property of DbBaseDocAttributesConst. Code written against that
 * interface can therefore reach ten numbered attribute slots through this object without naming
 * the table. Each slot has a form id, value, value name and title column.
 */
package com.galnodex.datamobilex.data.db.consts.docForm.attribute

import com.galnodex.datamobilex.data.db.consts.BaseDbConst

/**
 * Extends BaseDbConst and implements DbBaseDocAttributesConst, so this single instance can be
 * passed wherever either type is expected.
 */
object DbDocLogsAttributesConst : BaseDbConst(), DbBaseDocAttributesConst {
    override val TABLE: String = "doc_logs_attributes"
    override val ID: String = "id"
    override val DOC_ID: String = "doc_id"
    /**
     * Not part of DbBaseDocAttributesConst, so callers typed against the interface cannot see it.
     * As a const it is inlined at compile time.
     */
    const val LOG_ID = "log_id"

    /**
     * Slots run from 1 to 10 in each of the four groups. Slot n's column is the group suffix with
     * n inserted: slot 3 of the value group is attribute_3_value. These strings are literal column
     * names, so each must match the table schema.
     */
    override val ATTRIBUTE_1_FORM_ID: String = "attribute_1_form_id"
    override val ATTRIBUTE_2_FORM_ID: String = "attribute_2_form_id"
    override val ATTRIBUTE_3_FORM_ID: String = "attribute_3_form_id"
    override val ATTRIBUTE_4_FORM_ID: String = "attribute_4_form_id"
    override val ATTRIBUTE_5_FORM_ID: String = "attribute_5_form_id"
    override val ATTRIBUTE_6_FORM_ID: String = "attribute_6_form_id"
    override val ATTRIBUTE_7_FORM_ID: String = "attribute_7_form_id"
    override val ATTRIBUTE_8_FORM_ID: String = "attribute_8_form_id"
    override val ATTRIBUTE_9_FORM_ID: String = "attribute_9_form_id"
    override val ATTRIBUTE_10_FORM_ID: String = "attribute_10_form_id"

    /**
     * Value columns, one per slot, paired by number with the form id columns above.
     */
    override val ATTRIBUTE_1_VALUE: String = "attribute_1_value"
    override val ATTRIBUTE_2_VALUE: String = "attribute_2_value"
    override val ATTRIBUTE_3_VALUE: String = "attribute_3_value"
    override val ATTRIBUTE_4_VALUE: String = "attribute_4_value"
    override val ATTRIBUTE_5_VALUE: String = "attribute_5_value"
    override val ATTRIBUTE_6_VALUE: String = "attribute_6_value"
    override val ATTRIBUTE_7_VALUE: String = "attribute_7_value"
    override val ATTRIBUTE_8_VALUE: String = "attribute_8_value"
    override val ATTRIBUTE_9_VALUE: String = "attribute_9_value"
    override val ATTRIBUTE_10_VALUE: String = "attribute_10_value"

    /**
     * Value-name columns, paired by slot number with the value columns.
     */
    override val ATTRIBUTE_1_VALUE_NAME: String = "attribute_1_value_name"
    override val ATTRIBUTE_2_VALUE_NAME: String = "attribute_2_value_name"
    override val ATTRIBUTE_3_VALUE_NAME: String = "attribute_3_value_name"
    override val ATTRIBUTE_4_VALUE_NAME: String = "attribute_4_value_name"
    override val ATTRIBUTE_5_VALUE_NAME: String = "attribute_5_value_name"
    override val ATTRIBUTE_6_VALUE_NAME: String = "attribute_6_value_name"
    override val ATTRIBUTE_7_VALUE_NAME: String = "attribute_7_value_name"
    override val ATTRIBUTE_8_VALUE_NAME: String = "attribute_8_value_name"
    override val ATTRIBUTE_9_VALUE_NAME: String = "attribute_9_value_name"
    override val ATTRIBUTE_10_VALUE_NAME: String = "attribute_10_value_name"

    /**
     * Title columns, the last group of per-slot names.
     */
    override val ATTRIBUTE_1_TITLE: String = "attribute_1_title"
    override val ATTRIBUTE_2_TITLE: String = "attribute_2_title"
    override val ATTRIBUTE_3_TITLE: String = "attribute_3_title"
    override val ATTRIBUTE_4_TITLE: String = "attribute_4_title"
    override val ATTRIBUTE_5_TITLE: String = "attribute_5_title"
    override val ATTRIBUTE_6_TITLE: String = "attribute_6_title"
    override val ATTRIBUTE_7_TITLE: String = "attribute_7_title"
    override val ATTRIBUTE_8_TITLE: String = "attribute_8_title"
    override val ATTRIBUTE_9_TITLE: String = "attribute_9_title"
    override val ATTRIBUTE_10_TITLE: String = "attribute_10_title"
}
