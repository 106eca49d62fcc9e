package com.belvadex.vault

import javax.crypto.SecretKey

/**
 * Holds the data key for the current session, in memory only. Every vault read and write
 * reaches it through here.
 */
object Session {

    /**
     * Volatile so a lock on one thread is seen at once by other threads.
     */
    @Volatile
    private var dataKey: SecretKey? = null

    val unlocked: Boolean get() = dataKey != null

    fun open(key: SecretKey) {
        dataKey = key
    }

    fun lock() {
        dataKey = null
    }

    fun key(): SecretKey = dataKey ?: throw Crypto.VaultLockedException()
}
