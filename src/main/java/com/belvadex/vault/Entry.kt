package com.belvadex.vault

import java.time.LocalDate

/** A stored account.
 *
 * An entry can hold several credentials in [secrets]; the first one is [current]. */
data class Entry(
    val id: Long = 0,
    val dateCreated: LocalDate = LocalDate.now(),
    val domain: String = "",
    val account: String = "",
    val secrets: List<Secret> = emptyList(),
) {
    /** The first secret, or null if none has been saved yet. */
    val current: Secret? get() = secrets.firstOrNull()
}
