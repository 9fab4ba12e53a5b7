/*
 * Private DMSn callback whose body is empty, so calling it does nothing.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.common.obj.DMSn

private val MultiSnItemViewPreviewHandler4: (DMSn) -> Unit = {}
