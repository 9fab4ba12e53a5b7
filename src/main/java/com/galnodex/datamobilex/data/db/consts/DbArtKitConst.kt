/*
 * Column names for art_kits, linking parent_art_id to art_id with a qty.
 */
package com.galnodex.datamobilex.data.db.consts

object DbArtKitConst : BaseDbConst() {
    override val TABLE: String = "art_kits"
    const val PARENT_ART_ID: String = "parent_art_id"
    const val ART_ID: String = "art_id"
    const val QTY: String = "qty"
}
