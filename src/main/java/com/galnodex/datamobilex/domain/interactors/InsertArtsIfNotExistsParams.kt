/*
 * Carries document detail rows for the arts-insertion use case.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.obj.DocDetails

data class InsertArtsIfNotExistsParams(val docDetails: List<DocDetails>)
