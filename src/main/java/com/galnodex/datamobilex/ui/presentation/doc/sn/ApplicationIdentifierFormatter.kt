/*
 * Renders an application identifier as its bracketed code followed by its data, so code 01 with
 * data 5 gives [01]5.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.common.helpers.GS1FullParser

val applicationIdentifierFormatter = { applId: GS1FullParser.AII ->
    "[${applId.code}]${applId.data}"
}
