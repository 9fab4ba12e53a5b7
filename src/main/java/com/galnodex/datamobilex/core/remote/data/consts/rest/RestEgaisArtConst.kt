/*
 * Names the keys of an egais_art element and its attributes, each a string constant compared by
 * its exact text.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestEgaisArtConst {
    const val ELEMENT_NAME = "egais_art"

    const val ART_ID = "id"
    const val ART_NAME = "name"
    const val BOX_COEF = "box_coef"

    const val MANUFACTURER = "manufacturer"
    const val IMPORTER = "importer"
    const val TYPE_ALCO = "type_alco"
    const val CAPACITY = "capacity"
    const val PERCENT_ALCO = "percent_alco"
    const val ALCOCODE = "alcocode"
    const val MARK = "mark"
    /**
     * Same text as RestDocTaskConst.SN, so the two resolve to one key wherever they are matched by
     * value.
     */
    const val SN = "sn"

    const val IS_COMPARED = "is_compared"
    const val IS_REGISTERED = "is_registered"

    const val IS_NEED_BLANK_A = "is_need_blank_a"
    const val IS_NEED_BLANK_B = "is_need_blank_b"

    const val IS_NEED_DATE_BOTTLING = "is_need_date_bottling"
}
