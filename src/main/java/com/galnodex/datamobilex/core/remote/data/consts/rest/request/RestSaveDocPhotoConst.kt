/*
 * Two keys, doc_id and image, both compile-time string constants.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest.request

object RestSaveDocPhotoConst {
    const val DOC_ID = "doc_id"
    const val IMAGE = "image"
}
