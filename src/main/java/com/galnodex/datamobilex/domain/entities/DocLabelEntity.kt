/*
 * Keeps a document's label data as six strings, each starting empty, and converts it to a DocLabel
 * through a companion extension.
 */
package com.galnodex.datamobilex.domain.entities

import com.galnodex.datamobilex.common.obj.DocLabel

class DocLabelEntity: BaseEntity() {

    var docId = String()
    var templateId = String()
    var snString = String()
    var waitSnString = String()
    var waitQtyString = String()
    var logQtyString = String()

    companion object {
        fun DocLabelEntity.toDocLabel(): DocLabel =
            DocLabel().apply {
                docId = this@toDocLabel.docId
                templateId = this@toDocLabel.templateId
                snString = this@toDocLabel.snString
                waitSnString = this@toDocLabel.waitSnString
                waitQtyString = this@toDocLabel.waitQtyString
                logQtyString = this@toDocLabel.logQtyString
            }
    }
}
