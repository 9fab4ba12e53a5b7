/*
 * Opens the art card screen for one document detail through the given DocNavigator.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

suspend fun openArtCard(docNavigator: DocNavigator, docDetail: DocDetails) {
    docNavigator.navigateToArtCard(docDetail)
}
