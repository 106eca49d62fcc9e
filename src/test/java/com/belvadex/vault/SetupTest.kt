/*
 * Tests a first start with no vault. MainActivity shows the locked pane and the setup dialog. A
 * passphrase that is too short fails on the passBox. A mismatched confirmation fails on the
 * confirmBox and creates no vault. A matching pair creates the vault, closes the dialog and shows
 * the empty vault pane.
 */
package com.belvadex.vault

import com.belvadex.vault.Vaults.press
import com.belvadex.vault.Vaults.shows
import com.belvadex.vault.Vaults.type
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SetupTest {

    @Before
    fun fresh() = Vaults.reset()

    @Test
    fun firstStartCreatesTheVaultThroughTheSetupDialog() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = Vaults.dialog()
        assertTrue(dialog.isShowing)
        assertTrue(activity.shows(R.id.lockedPane))
        val passBox = dialog.findViewById<TextInputLayout>(R.id.passBox)!!
        val confirmBox = dialog.findViewById<TextInputLayout>(R.id.confirmBox)!!

        // "short" is rejected as too short and the dialog stays open.
        dialog.type(R.id.pass, "short")
        dialog.type(R.id.passConfirm, "short")
        dialog.press()
        assertEquals(activity.getString(R.string.err_pass_short), passBox.error)
        assertTrue(dialog.isShowing)

        dialog.type(R.id.pass, Vaults.PASSPHRASE)
        dialog.type(R.id.passConfirm, "something else")
        dialog.press()
        assertEquals(activity.getString(R.string.err_pass_mismatch), confirmBox.error)
        // A mismatched confirmation stores no vault.
        assertFalse(Crypto.hasVault(activity))

        dialog.type(R.id.passConfirm, Vaults.PASSPHRASE)
        dialog.press()
        // The vault is created asynchronously, so the test waits until the empty view shows.
        Vaults.idleUntil { activity.shows(R.id.empty) }
        assertTrue(Crypto.hasVault(activity))
        assertFalse(dialog.isShowing)
        assertTrue(activity.shows(R.id.vaultPane))
        assertFalse(activity.shows(R.id.lockedPane))
    }
}
