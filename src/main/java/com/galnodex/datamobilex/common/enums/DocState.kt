/*
 * Groups two document state enums under one marker interface, so either enum can be passed where a
 * DocState is expected. DocStatus carries a stored value and a separate display priority.
 * DocCompletionStatus only names tab captions by completion stage. Both get their captions through
 * ResourcesProvider.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

interface DocState {

    /**
     * Value and priority differ: USUAL is stored as 0 but ranks fourth, and POSTPONED is stored as
     * 495 with priority 5. Ordering by priority gives NEW, UPDATED, VIEWED, USUAL, POSTPONED,
     * COMPLETED.
     */
    enum class DocStatus(
        val value: Int,
        val priority: Int
    ) : DocState {
        NEW(1, 1),
        UPDATED(2, 2),
        VIEWED(3, 3),
        USUAL(0, 4),
        POSTPONED(495, 5),
        COMPLETED(5, 6);

        fun getName(resourcesProvider: ResourcesProvider): String {
            return when (this) {
                USUAL -> {
                    resourcesProvider.getString(R.string.subtitle_doc_status_in_work)
                }

                NEW -> {
                    resourcesProvider.getString(R.string.subtitle_doc_status_new)
                }
                UPDATED -> {
                    resourcesProvider.getString(R.string.subtitle_doc_status_updated)
                }
                VIEWED -> {
                    resourcesProvider.getString(R.string.subtitle_doc_status_viewed)
                }

                POSTPONED -> {
                    resourcesProvider.getString(R.string.subtitle_doc_status_postponed)
                }

                COMPLETED -> {
                    resourcesProvider.getString(R.string.subtitle_doc_status_completed)
                }
            }
        }

        companion object {
            /**
             * Matches the stored value, not the priority. For example, 495 gives POSTPONED and 4
             * gives null.
             */
            fun getByValue(value: Int): DocStatus? {
                return values().firstOrNull { it.value == value }
            }

            /**
             * Builds a new list on each access and leaves out POSTPONED and COMPLETED.
             */
            val valuesForFilter: List<DocStatus>
                get() = listOf(NEW, UPDATED, USUAL, VIEWED)
        }
    }


    enum class DocCompletionStatus : DocState {
        IN_WORK,
        COMPLETED,
        UNLOADED;

        fun getTitle(resourcesProvider: ResourcesProvider): String {
            return when (this) {
                IN_WORK -> resourcesProvider.getString(R.string.title_tab_docs_in_work)
                COMPLETED -> resourcesProvider.getString(R.string.title_tab_docs_completed)
                UNLOADED -> resourcesProvider.getString(R.string.title_tab_docs_unloaded)
            }
        }
    }
}
