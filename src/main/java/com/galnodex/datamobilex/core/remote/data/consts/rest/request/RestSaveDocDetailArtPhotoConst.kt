/*
 * Four keys. They add doc_id and barcode to the art_id and image pair of RestSaveArtPhotoConst.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest.request

object RestSaveDocDetailArtPhotoConst {
    const val DOC_ID = "doc_id"
    const val ART_ID = "art_id"
    const val BARCODE = "barcode"
    const val IMAGE = "image"
}
