/*
 * Each test seeds entries through the editor with Vaults.addEntry, then builds a fresh
 * MainActivity and waits until the RecyclerView has laid out one row per item, because loading is
 * asynchronous. Revealing a password, editing from a row and deleting a row each go through the
 * biometric prompt. Advancing the looper clock with idleFor stands in for the gap between taps and
 * for the reveal timeout. The last test drives the activity lifecycle by hand to check what
 * happens when the app goes to the background.
 */
package com.belvadex.vault

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.belvadex.vault.Vaults.addPassword
import com.belvadex.vault.Vaults.cell
import com.belvadex.vault.Vaults.cellText
import com.belvadex.vault.Vaults.click
import com.belvadex.vault.Vaults.doubleTap
import com.belvadex.vault.Vaults.list
import com.belvadex.vault.Vaults.press
import com.belvadex.vault.Vaults.saveAndWait
import com.belvadex.vault.Vaults.shows
import com.belvadex.vault.Vaults.started
import com.belvadex.vault.Vaults.type
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import java.time.Duration

/** MainActivity's list: unlock, reveal, edit, delete, and going to the background. */
@RunWith(RobolectricTestRunner::class)
class ListTest {

    @Before
    fun fresh() = Vaults.reset()

    @Test
    fun thePassphraseUnlocksTheEntriesSortedByDomainThenAccount() {
        // The domains differ only in case. Expected order: "a.org"/"Al" and "A.org"/"bob" tie on
        // the domain when case is ignored and are split by account, and "b.org"/"zed" comes last.
        Vaults.openVault()
        Vaults.addEntry("b.org", "zed", "1")
        Vaults.addEntry("A.org", "bob", "2")
        Vaults.addEntry("a.org", "Al", "3")
        val later = Vaults.restart()
        // The automatic prompt is cancelled so that the passphrase button can be used instead.
        Vaults.fingerprint(succeeds = false)
        later.click(R.id.btnPassphrase)
        val dialog = Vaults.dialog()
        val passBox = dialog.findViewById<TextInputLayout>(R.id.passBox)!!

        // A wrong passphrase is checked asynchronously. The error appears after idling, and the
        // dialog stays open.
        dialog.type(R.id.pass, "not the passphrase")
        dialog.press()
        Vaults.idleUntil { passBox.error != null }
        assertEquals(later.getString(R.string.err_pass_wrong), passBox.error)
        assertTrue(dialog.isShowing)

        // The right passphrase closes the dialog and loads all three rows.
        dialog.type(R.id.pass, Vaults.PASSPHRASE)
        dialog.press()
        val list = later.list()
        Vaults.waitForRows(list, 3)
        assertFalse(dialog.isShowing)
        val rows = (0..2).map { list.cellText(it, R.id.domain) + " " + list.cellText(it, R.id.account) }
        assertEquals(listOf("a.org Al", "A.org bob", "b.org zed"), rows)
    }

    @Test
    fun aDoubleTapOnAPasswordRevealsItInThatRowUntilTappedOrTimedOut() {
        Vaults.openVault()
        Vaults.addEntry("a.org", "ann", "alpha")
        Vaults.addEntry("b.org", "bob", "beta")
        val main = Vaults.showList(2)
        val list = main.list()

        // A single tap never brings up the prompt.
        list.cell(0, R.id.colPassword).performClick()
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())
        // A double tap prompts. After success only row 0 shows its plaintext, and row 1 stays
        // masked.
        list.cell(0, R.id.colPassword).doubleTap()
        Vaults.fingerprint()
        Vaults.idleUntil { list.cellText(0, R.id.colPassword) == "alpha" }
        assertEquals(Mask.HIDDEN, list.cellText(1, R.id.colPassword))

        // Tapping a revealed cell masks it again.
        list.cell(0, R.id.colPassword).performClick()
        Vaults.idleUntil { list.cellText(0, R.id.colPassword) == Mask.HIDDEN }

        list.cell(0, R.id.colPassword).doubleTap()
        Vaults.fingerprint()
        Vaults.idleUntil { list.cellText(0, R.id.colPassword) == "alpha" }
        // Moving the looper clock 30 seconds ahead lets the reveal time out. The cell is masked
        // again and the hidden_again toast is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        Vaults.idleUntil { list.cellText(0, R.id.colPassword) == Mask.HIDDEN }
        assertEquals(main.getString(R.string.hidden_again), Vaults.toast())
    }

    @Test
    fun twoTapsRevealOnlyOnTheSameCellWithinTheWindow() {
        Vaults.openVault()
        val id = Vaults.addEntry("a.org", "ann", "one", "two")
        Vaults.addEntry("b.org", "bob", "beta")
        val list = Vaults.showList(2).list()

        // None of these pairs counts as a double tap. Taps land on different rows, on different
        // columns of the same row with the password cell tapped again after the description, or on
        // the same cell 701 ms apart.
        list.cell(0, R.id.colPassword).performClick()
        list.cell(1, R.id.colPassword).performClick()
        list.cell(1, R.id.colDescription).performClick()
        list.cell(1, R.id.colPassword).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(701))
        list.cell(1, R.id.colPassword).performClick()

        // The history screen follows the same rule: different rows, or one row tapped again after
        // 701 ms.
        val history = Vaults.entryScreen(EntryActivity.open(list.context, id))
            .findViewById<RecyclerView>(R.id.secretList)!!
        history.cell(0, R.id.secretRoot).performClick()
        history.cell(1, R.id.secretRoot).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(701))
        history.cell(1, R.id.secretRoot).performClick()
        // No prompt appeared, and no screen was started from the list.
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())
        assertNull(shadowOf(list.context as MainActivity).nextStartedActivity)
    }

    @Test
    fun editFromTheListSavesTheChangedHistory() {
        Vaults.openVault()
        val id = Vaults.addEntry("example.org", "ann", "one", "two")
        val main = Vaults.showList(1)
        // The edit button asks for the fingerprint before it starts the editor.
        main.list().cell(0, R.id.btnEdit).performClick()
        Vaults.fingerprint()
        val editor = Vaults.entryScreen(main.started())
        assertTrue(editor.shows(R.id.btnSave))

        // Adding "three" makes three rows, newest first. Row 2 is the oldest, "one", and removing
        // it needs a confirmation.
        editor.addPassword("three")
        val history = editor.findViewById<RecyclerView>(R.id.secretList)!!
        Vaults.waitForRows(history, 3)
        history.cell(2, R.id.removeSecret).performClick()
        Vaults.dialog().press()
        Vaults.waitForRows(history, 2)
        editor.type(R.id.account, "bob")
        editor.saveAndWait()

        val db = VaultDb.get(main)
        val entry = db.find(id)!!
        assertEquals("bob", entry.account)
        // The saved history keeps the new order, "three" then "two", and entries() reports "three"
        // as current.
        assertEquals(listOf("three", "two"), entry.secrets.map(Vaults::plain))
        assertEquals("three", Vaults.plain(db.entries().single().current))
    }

    @Test
    fun deleteFromTheListNeedsTheFingerprint() {
        Vaults.openVault()
        Vaults.addEntry("a.org", "ann", "1")
        Vaults.addEntry("b.org", "bob", "2")
        val main = Vaults.showList(2)
        val list = main.list()

        // If the fingerprint is cancelled, nothing is deleted.
        list.cell(0, R.id.btnDelete).performClick()
        Vaults.fingerprint(succeeds = false)
        assertEquals(2, VaultDb.get(main).count())

        // After success the deleted toast names the domain and the list shrinks to the remaining
        // row.
        list.cell(0, R.id.btnDelete).performClick()
        Vaults.fingerprint()
        Vaults.idleUntil { Vaults.toast() == main.getString(R.string.deleted, "a.org") }
        Vaults.waitForRows(list, 1)
        assertEquals("b.org", list.cellText(0, R.id.domain))
        assertEquals(1, VaultDb.get(main).count())
    }

    @Test
    fun goingToTheBackgroundHidesTheListAndLocksTheEntryScreen() {
        Vaults.openVault()
        val id = Vaults.addEntry("a.org", "ann", "1")
        // A controller is kept here, rather than just the activity, so the test can step through
        // the lifecycle.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        Vaults.waitForRows(main.get().list(), 1)

        // Stopping empties the adapter and shows the locked pane. The session itself stays open,
        // so resuming reloads the row with no prompt.
        main.pause().stop()
        assertEquals(0, main.get().list().adapter!!.itemCount)
        assertTrue(main.get().shows(R.id.lockedPane))
        main.restart().resume()
        Vaults.waitForRows(main.get().list(), 1)
        assertTrue(main.get().shows(R.id.vaultPane))

        // If the session is locked while the entry screen is stopped, restarting that screen makes
        // it finish.
        val screen = Robolectric.buildActivity(EntryActivity::class.java, EntryActivity.open(main.get(), id)).setup()
        screen.pause().stop()
        Session.lock()
        screen.restart()
        assertTrue(screen.get().isFinishing)
    }
}
