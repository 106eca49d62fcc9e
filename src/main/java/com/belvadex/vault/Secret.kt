package com.belvadex.vault

import java.time.LocalDate

/**
 * One change against an Entry: the password that was in place from [date] until the next
 * secret was added.
 */
data class Secret(
    val id: Long = 0,
    val entryId: Long = 0,
    val date: LocalDate = LocalDate.now(),
    val password: ByteArray,
    val remarks: String = "",
) {
    /** Compares the password bytes by content, not by array identity. */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Secret) return false
        return id == other.id && entryId == other.entryId && date == other.date &&
            remarks == other.remarks && password.contentEquals(other.password)
    }

    /**
     * Built from the same fields as equals, with the password hashed by content, so secrets that
     * compare equal also hash alike.
     */
    override fun hashCode(): Int =
        (((id.hashCode() * 31 + entryId.hashCode()) * 31 + date.hashCode()) * 31 + remarks.hashCode()) *
            31 + password.contentHashCode()
}
