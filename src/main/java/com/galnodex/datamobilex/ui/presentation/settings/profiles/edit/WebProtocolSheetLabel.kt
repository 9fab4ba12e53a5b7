/*
 * Labels each web-protocol sheet entry with the enum constant's declared name, ignoring the index
 * and using no resources.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.common.enums.WebProtocol

/** Лейбл элемента в sheet выбора веб-протокола. */
internal object WebProtocolSheetLabel : Function2<Int, WebProtocol, String> {

    override fun invoke(index: Int, item: WebProtocol): String = item.name
}
