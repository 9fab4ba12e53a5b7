/*
 * Wraps the document whose template and logs CheckIfRequireEnterPackListUseCase inspects.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.obj.Doc

class CheckIsReqireEnterPackListParams(
    val doc: Doc,
)
