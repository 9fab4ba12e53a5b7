/*
 * Keys of an egais_mark element, linking a mark to an art by art_id.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestEgaisMarkConst {
    const val ELEMENT_NAME = "egais_mark"
    const val ART_ID = "art_id"
    const val MARK = "mark"
    const val COEF = "coef"
    const val PALLET = "pallet"
    const val BOX = "box"
}
