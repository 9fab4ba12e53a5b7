/*
 * Function object that returns the EgaisArt it is given, unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.EgaisArt

internal object EgaisArtIdentity7 : Function1<EgaisArt, EgaisArt> {
    override fun invoke(egaisArtFromDb: EgaisArt): EgaisArt {
        return egaisArtFromDb
    }
}
