/*
 * Tests the fingerprint shortcut on the vault key. createVault leaves the biometric prompt up. A
 * successful answer stores a fingerprint copy of the key, while a cancel leaves only the
 * passphrase. Vaults.restart locks Session and starts a new MainActivity. That activity prompts
 * for the fingerprint when the copy exists and opens the passphrase dialog when it does not.
 * ShadowBiometricPrompt and ShadowBiometricManager answer in place of the sensor.
 */
package com.belvadex.vault

import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvadex.vault.Vaults.click
import com.belvadex.vault.Vaults.press
import com.belvadex.vault.Vaults.shows
import com.belvadex.vault.Vaults.text
import com.belvadex.vault.Vaults.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

@RunWith(RobolectricTestRunner::class)
class FingerprintTest {

    @Before
    fun fresh() = Vaults.reset()

    @Test
    fun setupSetsUpTheShortcutThatLaterStartsUnlockWith() {
        val first = Vaults.createVault()
        // Answers the prompt that setup left up with a success, which yields the setup_done toast.
        Vaults.fingerprint()
        Vaults.idleUntil { Vaults.toast() == first.getString(R.string.setup_done) }
        assertTrue(Crypto.hasFingerprintCopy(first))
        Vaults.addEntry("example.org", "ann", "first secret")

        // A locked restart shows the locked pane, and the fingerprint prompt appears without a
        // tap.
        val later = Vaults.restart()
        assertTrue(later.shows(R.id.lockedPane))
        Vaults.idleUntil { ShadowBiometricPrompt.getCurrentPrompt() != null }
        // A lockout error's text is shown as is in lockedMessage, and the session stays locked.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts")
        Vaults.idleUntil { later.text(R.id.lockedMessage) == "Too many attempts" }
        assertFalse(Session.unlocked)

        // The unlock button prompts again. A success loads the single entry and shows the vault
        // pane.
        later.click(R.id.btnUnlock)
        Vaults.fingerprint()
        val list = later.findViewById<RecyclerView>(R.id.list)!!
        Vaults.idleUntil { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        assertEquals("example.org", later.text(R.id.domain))
        assertTrue(later.shows(R.id.vaultPane))

        // On the third start the prompt is cancelled and the manager then reports that it cannot
        // authenticate. The unlock button now shows BioGate's explanation and the screen stays
        // locked.
        val unavailable = Vaults.restart()
        Vaults.fingerprint(succeeds = false)
        Shadow.extract<ShadowBiometricManager>(unavailable.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        unavailable.click(R.id.btnUnlock)
        assertEquals(BioGate.explain(unavailable, BioGate.status(unavailable)), unavailable.text(R.id.lockedMessage))
        assertTrue(unavailable.shows(R.id.lockedPane))
    }

    @Test
    fun withoutTheShortcutThePassphraseUnlocksAndRestoresIt() {
        val first = Vaults.createVault()
        // Cancelling the prompt after setup gives the no_shortcut toast. The vault is still
        // unlocked and no fingerprint copy exists.
        Vaults.fingerprint(succeeds = false)
        Vaults.idleUntil { Vaults.toast() == first.getString(R.string.no_shortcut) }
        assertFalse(Crypto.hasFingerprintCopy(first))
        assertTrue(Session.unlocked)
        assertTrue(first.shows(R.id.vaultPane))

        val later = Vaults.restart()
        // Without the copy, a restart opens the passphrase dialog straight away.
        val dialog = Vaults.dialog()
        assertEquals(later.getString(R.string.unlock_pass_message), dialog.findViewById<TextView>(R.id.blurb)!!.text)
        dialog.type(R.id.pass, Vaults.PASSPHRASE)
        dialog.press()
        // After the passphrase unlocks, the prompt is offered again. A success stores the copy
        // once more.
        Vaults.fingerprint()
        Vaults.idleUntil { Vaults.toast() == later.getString(R.string.fingerprint_restored) }
        assertTrue(Crypto.hasFingerprintCopy(later))
        assertTrue(later.shows(R.id.vaultPane))
    }
}
