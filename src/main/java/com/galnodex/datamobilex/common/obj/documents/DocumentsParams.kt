/*
 * Parcelable set of template settings plus optional parent document, warehouse and client ids that
 * default to null when omitted.
 */
package com.galnodex.datamobilex.common.obj.documents

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DocumentsParams(
    val templateId: String,
    val templateName: String,
    val isAllowCreateNewDoc: Boolean,
    val isMultiDoc: Boolean,
    val parentDocOutId: String? = null,
    val warehouseId: String? = null,
    val clientId: String? = null
) : Parcelable
