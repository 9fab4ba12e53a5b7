/*
 * Two keys, art and egais_art, kept as compile-time string constants.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest.request

object RestCreateEgaisArtConst {
    const val ART = "art"
    const val EGAIS_ART = "egais_art"
}
