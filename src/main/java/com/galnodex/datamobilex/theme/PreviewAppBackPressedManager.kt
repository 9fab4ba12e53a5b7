/*
 * Implements AppBackPressedManager with only a settable listener that starts null; nothing here
 * ever invokes it.
 */
package com.galnodex.datamobilex.theme

import com.galnodex.datamobilex.ui.base.component.AppBackListener
import com.galnodex.datamobilex.ui.base.component.AppBackPressedManager

class PreviewAppBackPressedManager : AppBackPressedManager {

    override var listener: AppBackListener? = null

}
