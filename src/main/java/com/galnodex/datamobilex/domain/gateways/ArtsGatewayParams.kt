/*
 * Pairs arts fetched remotely with the stored copies matched to them by id.
 */
package com.galnodex.datamobilex.domain.gateways

import com.galnodex.datamobilex.common.obj.Art

data class ArtsGatewayParams(val remoteArts: List<Art>, val dbArts: List<Art>)
