/*
 * Mutable result: confirmation defaults to required, and title and description start null.
 */
package com.galnodex.datamobilex.common.obj

class VerifyDocDetailResult(
    var isNeedConfirm: Boolean = true,
    var title: String? = null,
    var description: String? = null,
)
