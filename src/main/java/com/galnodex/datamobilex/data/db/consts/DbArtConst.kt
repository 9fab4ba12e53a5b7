/*
 * Names the arts table and its columns as string constants. Because the object extends
 * BaseDbConst, every const here feeds getSelectAllFields, and each becomes an arts.<column> AS
 * arts_<column> item.
 */
package com.galnodex.datamobilex.data.db.consts

object DbArtConst : BaseDbConst() {
    /**
     * TABLE is an overridden property rather than a const, so getSelectAllFields filters it out by
     * name, while the const columns below are picked up.
     */
    override val TABLE: String = "arts"
    const val ID: String = "id"
    const val PARENT_ID: String = "parent_id"
    const val TYPE: String = "type"
    const val NAME: String = "name"
    const val NAME_UPPER: String = "name_upper"
    const val MEASURE_TYPE: String = "measure_type"
    const val PRICE: String = "price"
    const val PRICE_1: String = "price_1"
    const val PRICE_2: String = "price_2"
    const val PRICE_3: String = "price_3"
    const val PRICE_DISCOUNT: String = "price_discount"
    const val REST: String = "rest"
    const val TOLERANCE: String = "tolerance"
    const val LIMIT_EXPIRATION_DATE: String = "limit_expiration_date"
    /**
     * Ten numbered attribute columns, attr_1 to attr_10, each a separate constant and so a
     * separate entry in the aliased select list.
     */
    const val ATTR1: String = "attr_1"
    const val ATTR2: String = "attr_2"
    const val ATTR3: String = "attr_3"
    const val ATTR4: String = "attr_4"
    const val ATTR5: String = "attr_5"
    const val ATTR6: String = "attr_6"
    const val ATTR7: String = "attr_7"
    const val ATTR8: String = "attr_8"
    const val ATTR9: String = "attr_9"
    const val ATTR10: String = "attr_10"
    const val SN_TYPES: String = "sn_types"
    const val SN_DATA_TYPE: String = "sn_data_type"
    const val SN_MASK_RULE: String = "sn_mask_rule"
    const val IS_USE_SN: String = "is_use_sn"
    const val QTY_INPUT_MODE: String = "qty_input_mode"
    const val MARK_TYPE: String = "mark_type"
    const val PRINT_TEMPLATE_NAME: String = "print_template_name"
    /**
     * These two flag column names also appear in DbBarcodeConst; the table prefix in the alias
     * keeps them apart in a joined query.
     */
    const val IS_MANUALLY_CHANGED: String = "is_manually_changed"
    const val IS_UPDATED: String = "is_updated"
    const val IMAGES_LOADED_AT: String = "images_loaded_at"
}
