/*
 * Two keys, art_id and image, with no other members.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest.request

object RestSaveArtPhotoConst {
    const val ART_ID = "art_id"
    const val IMAGE = "image"
}
