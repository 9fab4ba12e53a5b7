/*
 * Carries the document whose new group rows are fetched and logged.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.Doc

data class GetNewGroupDocRowsUseCaseParams(var doc: Doc)
