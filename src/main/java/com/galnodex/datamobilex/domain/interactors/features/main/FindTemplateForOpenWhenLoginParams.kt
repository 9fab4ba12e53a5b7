/*
 * Wraps the template id that opens on login in an inline value class.
 */
package com.galnodex.datamobilex.domain.interactors.features.main

@JvmInline
value class FindTemplateForOpenWhenLoginParams(val openTemplateOnLoginId: String)
