/*
 * Passes document id, data and element name by name to DocIdWithStringRequest and adds nothing
 * else.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body.doc

class StringDataRequest(
    docId: String,
    data: String,
    elementName: String,
) : DocIdWithStringRequest(
    docId = docId,
    elementName = elementName,
    data = data,
)
