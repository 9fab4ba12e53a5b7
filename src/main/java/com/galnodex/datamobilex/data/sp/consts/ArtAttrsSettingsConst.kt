/*
 * Keys for the art_attrs_settings preferences file, grouped into numbered families: ten attribute
 * slots and three additional price slots each pair a show flag with a name, plus three generate
 * params.
 */
package com.galnodex.datamobilex.data.sp.consts

object ArtAttrsSettingsConst {
    const val SP_NAME = "art_attrs_settings"
    const val ATTR_NAME_SOURCE = "attr_name_source"
    const val IS_NEED_SHOW_PRICE = "is_need_show_price"
    const val IS_NEED_SHOW_REST = "is_need_show_rest"
    /**
     * Show flags for attributes 1 to 10; the number suffix links each flag to the NAME_ATTR key
     * with the same number, so slot 3 uses is_need_show_attr_3 and name_attr_3.
     */
    const val IS_NEED_SHOW_ATTR_1 = "is_need_show_attr_1"
    const val IS_NEED_SHOW_ATTR_2 = "is_need_show_attr_2"
    const val IS_NEED_SHOW_ATTR_3 = "is_need_show_attr_3"
    const val IS_NEED_SHOW_ATTR_4 = "is_need_show_attr_4"
    const val IS_NEED_SHOW_ATTR_5 = "is_need_show_attr_5"
    const val IS_NEED_SHOW_ATTR_6 = "is_need_show_attr_6"
    const val IS_NEED_SHOW_ATTR_7 = "is_need_show_attr_7"
    const val IS_NEED_SHOW_ATTR_8 = "is_need_show_attr_8"
    const val IS_NEED_SHOW_ATTR_9 = "is_need_show_attr_9"
    const val IS_NEED_SHOW_ATTR_10 = "is_need_show_attr_10"
    const val NAME_ATTR_1 = "name_attr_1"
    const val NAME_ATTR_2 = "name_attr_2"
    const val NAME_ATTR_3 = "name_attr_3"
    const val NAME_ATTR_4 = "name_attr_4"
    const val NAME_ATTR_5 = "name_attr_5"
    const val NAME_ATTR_6 = "name_attr_6"
    const val NAME_ATTR_7 = "name_attr_7"
    const val NAME_ATTR_8 = "name_attr_8"
    const val NAME_ATTR_9 = "name_attr_9"
    const val NAME_ATTR_10 = "name_attr_10"
    /**
     * The same pairing holds for the three additional prices, so is_need_show_additional_price_2
     * goes with name_additional_price_2.
     */
    const val IS_NEED_SHOW_ADDITIONAL_PRICE_1 = "is_need_show_additional_price_1"
    const val IS_NEED_SHOW_ADDITIONAL_PRICE_2 = "is_need_show_additional_price_2"
    const val IS_NEED_SHOW_ADDITIONAL_PRICE_3 = "is_need_show_additional_price_3"
    const val NAME_ADDITIONAL_PRICE_1 = "name_additional_price_1"
    const val NAME_ADDITIONAL_PRICE_2 = "name_additional_price_2"
    const val NAME_ADDITIONAL_PRICE_3 = "name_additional_price_3"
    /**
     * Three numbered generate parameters that have no matching show flag.
     */
    const val GENERATE_PARAM_1 = "generate_param_1"
    const val GENERATE_PARAM_2 = "generate_param_2"
    const val GENERATE_PARAM_3 = "generate_param_3"

}
