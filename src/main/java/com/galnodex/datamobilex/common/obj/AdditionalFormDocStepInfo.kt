package com.galnodex.datamobilex.common.obj

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity

/**
 * Информация о шаге документа для дополнительной формы документа.
 */
@Parcelize
data class AdditionalFormDocStepInfo(
    val docForm: DocFormEntity,
    val isFirstStep: Boolean
) : DocStepInfo, Parcelable
