/*
 * Holds a list of document detail rows and a document id.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.obj.DocDetails

class IsKmBelongToPackInteractor(private val arts: List<DocDetails>, private val docId: String) : NewBaseInteractor()
