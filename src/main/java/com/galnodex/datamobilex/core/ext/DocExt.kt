package com.galnodex.datamobilex.core.ext

import com.galnodex.datamobilex.common.obj.Doc

/**
 * True when the document works with the accounting server while it is filled in: its template
 * sends the rows of the select or insert task to the server. Only such a document is switched to
 * offline mode and back when the server connection changes.
 */
fun Doc.isOnlineRequired(): Boolean =
    template.selectSettings.isSendRowToServer || template.insertSettings.isSendRowToServer
