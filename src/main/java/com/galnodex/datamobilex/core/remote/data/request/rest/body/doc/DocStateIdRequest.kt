package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

/**
 * @param docId Unique identifier of the document.
 * @param data State ID of the document, sent as "state_id".
 */
class DocStateIdRequest(
    docId: String,
    data: String,
) : DocIdWithStringRequest(
    docId,
    "state_id",
    data,
)
