/*
 * Labels a form by its title, or an empty string when null; the index is ignored.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity

internal val additionalRowFormTitle: (Int, DocFormEntity) -> String = { _, form -> form.title ?: "" }
