/*
 * Function object that turns any Failure into a new default EgaisArt, dropping the failure.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.core.exception.Failure

internal object EgaisArtFailureToEmpty6 : Function1<Failure, EgaisArt> {
    override fun invoke(it: Failure): EgaisArt {
        return EgaisArt()
    }
}
