/*
 * Bundles a document's outID and a pagination flag into one immutable value.
 */
package com.galnodex.datamobilex.domain.interactors.doc

data class DocUnloadRemoteUseCaseParams(val docOutId: String, val isUsePagination: Boolean)
