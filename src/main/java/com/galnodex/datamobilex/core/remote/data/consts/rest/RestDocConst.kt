/*
 * Holds the keys for parsing a document from the REST API response: header fields, the linked
 * client and warehouses, template, steps, details, forms and status flags.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

/**
 * Константы для парсинга ответа от REST API
 */
object RestDocConst {
    const val ATTRIBUTES = "attributes"
    const val PARENT_DOC_ID = "parent_doc_id"
    /**
     * CLIENT and the two warehouse keys have matching *_ID keys further down, so each of these
     * references has two keys here.
     */
    const val CLIENT = "client"
    const val WAREHOUSE_1 = "warehouse_1"
    const val WAREHOUSE_2 = "warehouse_2"
    /**
     * The document has two date keys, "date" and "date_timestamp"; this object only names both.
     */
    const val DATE = "date"
    const val DATE_TIMESTAMP = "date_timestamp"
    const val COMMENT = "comment"
    const val STEPS = "steps"
    const val DOC_ID = "doc_id"
    const val TEMPLATE_ID = "template_id"
    const val TEMPLATE = "template"
    const val CLIENT_ID = "client_id"
    const val WAREHOUSE_1_ID = "warehouse_1_id"
    const val WAREHOUSE_2_ID = "warehouse_2_id"
    const val DEST_TEMPLATE_ID = "dest_template_id"
    const val BARCODE = "barcode"
    const val DETAILS = "details"
    const val ALARM_MESSAGE = "alarm_message"
    const val FORMS = "forms"
    const val IS_DELETED = "is_deleted"
    const val ID = "id"
    const val NUMBER = "number"
    const val PRIORITY = "priority"
    const val IS_PARENT = "is_parent"
    const val IS_FINISHED = "is_finished"
    const val IS_LOADED = "is_loaded"
    const val INN = "inn"
}
