/*
 * Keys of an image record tied to an art by art_id, with its data.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestImageConst {
    const val ID = "id"
    const val ART_ID = "art_id"
    const val DATA = "data"
}
