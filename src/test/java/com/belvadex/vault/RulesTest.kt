/*
 * Exercises Crypto and VaultDb directly, with no screens. A key from createVault unlocks only with
 * the current passphrase. changePassphrase keeps the same key bytes. Encrypted blobs differ on
 * every call and fail to decrypt once altered. VaultDb replaces an entry's history on save, and
 * entries() reports one current secret per entry. A locked session blocks reading, but counting
 * and wiping still work.
 */
package com.belvadex.vault

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDate

/** The rules that the jobs rest on: Crypto's key and blobs, VaultDb's storage. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {

    /**
     * The Robolectric application supplies the context that Crypto and VaultDb use for storage.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() = Vaults.reset()

    @Test
    fun cryptoGuardsTheKeyAndTheBlobs() {
        val key = Crypto.createVault(context, "first passphrase".toCharArray())
        assertThrows(Crypto.WrongPassphraseException::class.java) {
            Crypto.unlockWithPassphrase(context, "other passphrase".toCharArray())
        }
        Crypto.changePassphrase(context, key, "second passphrase".toCharArray())
        assertThrows(Crypto.WrongPassphraseException::class.java) {
            Crypto.unlockWithPassphrase(context, "first passphrase".toCharArray())
        }
        // Changing the passphrase keeps the same key bytes. Only the passphrase that unwraps them
        // changes.
        assertArrayEquals(key.encoded, Crypto.unlockWithPassphrase(context, "second passphrase".toCharArray()).encoded)

        val blob = Crypto.encrypt(key, "secret")
        // The same plaintext encrypted twice gives different blobs.
        assertFalse(blob.contentEquals(Crypto.encrypt(key, "secret")))
        assertEquals("secret", Crypto.decrypt(key, blob))
        // Adding 1 to the last byte makes decryption throw.
        blob[blob.size - 1] = (blob.last() + 1).toByte()
        assertThrows(Exception::class.java) { Crypto.decrypt(key, blob) }
    }

    @Test
    fun vaultDbKeepsHistoriesAndNeedsTheKeyToRead() {
        // The session has to be open here because the local secret() helper encrypts with
        // Session.key().
        Session.open(Crypto.createVault(context, Vaults.PASSPHRASE.toCharArray()))
        val db = VaultDb.get(context)
        val today = LocalDate.now()
        fun secret(date: LocalDate, password: String) =
            Secret(date = date, password = Crypto.encrypt(Session.key(), password))

        val replaced = db.save(Entry(domain = "a.org", account = "ann", secrets = listOf(secret(today, "1"), secret(today, "2"))))
        // Saving a copy with one secret replaces both earlier ones, so only "3" remains.
        db.save(db.find(replaced)!!.copy(secrets = listOf(secret(today, "3"))))
        assertEquals(listOf("3"), db.secrets(replaced).map(Vaults::plain))
        // The newest by date, even when an older one is listed first; within a day, the last written.
        val byDate = db.save(Entry(domain = "b.org", account = "bob", secrets = listOf(secret(today.minusDays(9), "old"), secret(today, "new"))))
        val byId = db.save(Entry(domain = "c.org", account = "cy", secrets = listOf(secret(today, "later"), secret(today, "earlier"))))
        // Maps each id to the plaintexts that entries() carries. Each list holds just that entry's
        // current secret.
        val current = db.entries().associate { it.id to it.secrets.map(Vaults::plain) }
        assertEquals(mapOf(replaced to listOf("3"), byDate to listOf("new"), byId to listOf("later")), current)

        // Deleting removes both the entry and its secrets.
        db.delete(byDate)
        assertNull(db.find(byDate))
        assertTrue(db.secrets(byDate).isEmpty())
        // Once locked, count() still works but entries() throws VaultLockedException.
        Session.lock()
        assertEquals(2, db.count())
        assertThrows(Crypto.VaultLockedException::class.java) { db.entries() }
        // wipe() works while locked and empties the store.
        db.wipe()
        assertEquals(0, db.count())
        // After unlocking again, byId has no secrets left, which shows that the wipe also cleared
        // the histories.
        Session.open(Crypto.unlockWithPassphrase(context, Vaults.PASSPHRASE.toCharArray()))
        assertTrue(db.secrets(byId).isEmpty())
    }
}
