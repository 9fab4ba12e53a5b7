/*
 * Input parameters holding a single Doc that callers may reassign.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.Doc

data class GetSelectedQtyGroupDocRowsUseCaseParams(
    // ВходящийДокумент
    var doc: Doc,
) {
}
