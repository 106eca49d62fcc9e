/*
 * Drives EntryActivity through Robolectric in each of its modes: open, newEntry and edit. Each
 * test gets a vault from Vaults.openVault, which leaves the session unlocked and the fingerprint
 * shortcut set up. Entries are added through the editor itself, and the screens are driven with
 * Vaults helpers that click and then idle the main looper. Results are checked in VaultDb. Saving,
 * deleting and loading finish off the main thread, so the tests wait with idleUntil or waitForRows
 * before asserting.
 */
package com.belvadex.vault

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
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
import com.belvadex.vault.Vaults.text
import com.belvadex.vault.Vaults.type
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class EntryTest {

    /**
     * Runs before every test. It locks Session, closes and clears the VaultDb singleton, and
     * empties the key store, so no test sees another test's vault.
     */
    @Before
    fun fresh() = Vaults.reset()

    @Test
    fun deleteShowsOnlyWhileEditingAndRemovesTheEntryWithItsHistory() {
        val main = Vaults.openVault()
        val id = Vaults.addEntry("example.org", "ann", "one", "two")
        // The read-only open intent and the new-entry intent both keep delete hidden. Only the
        // edit intent shows it.
        assertFalse(Vaults.entryScreen(EntryActivity.open(main, id)).shows(R.id.btnDelete))
        assertFalse(Vaults.entryScreen(EntryActivity.newEntry(main)).shows(R.id.btnDelete))

        val editor = Vaults.entryScreen(EntryActivity.edit(main, id))
        assertTrue(editor.shows(R.id.btnDelete))
        editor.click(R.id.btnDelete)
        // The negative button cancels, so the editor stays open and the entry is still stored.
        Vaults.dialog().press(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(editor.isFinishing)
        assertEquals(1, VaultDb.get(main).count())

        editor.click(R.id.btnDelete)
        // press() defaults to the positive button, which confirms. The screen finishes only after
        // the delete completes, which is why the test waits with idleUntil.
        Vaults.dialog().press()
        Vaults.idleUntil { editor.isFinishing }
        assertEquals(0, VaultDb.get(main).count())
        // An empty secrets(id) shows that the password history is removed together with the entry.
        assertTrue(VaultDb.get(main).secrets(id).isEmpty())
    }

    @Test
    fun theNewestOfSameDayPasswordsStaysCurrent() {
        val main = Vaults.openVault()
        val id = Vaults.addEntry("example.org", "ann", "first")

        val editor = Vaults.entryScreen(EntryActivity.edit(main, id))
        // The editor dates both passwords today. The one added later must sort to row 0 and carry
        // the current badge.
        editor.addPassword("second", remarks = "newest")
        val top = editor.findViewById<RecyclerView>(R.id.secretList)!!.getChildAt(0)
        assertEquals("newest", top.findViewById<TextView>(R.id.remarks)!!.text.toString())
        assertTrue(top.findViewById<View>(R.id.currentBadge)!!.isShown)
        editor.saveAndWait()
        val db = VaultDb.get(main)
        // Vaults.plain decrypts a stored secret with the session key.
        assertEquals("second", Vaults.plain(db.find(id)!!.current))

        // Saving again with only the account changed must not reorder the two same-day passwords.
        val again = Vaults.entryScreen(EntryActivity.edit(main, id))
        again.type(R.id.account, "bob")
        again.saveAndWait()

        // Expected history is newest first: "second", then "first".
        assertEquals(listOf("second", "first"), db.find(id)!!.secrets.map(Vaults::plain))
        assertEquals("second", Vaults.plain(db.entries().single().current))
    }

    @Test
    fun theAddButtonOpensANewEntryThatSavesOnceComplete() {
        val main = Vaults.openVault()
        // The add button starts EntryActivity. started() takes that intent from the shadow
        // activity.
        main.click(R.id.fab)
        val screen = Vaults.entryScreen(main.started())
        screen.click(R.id.btnAddPassword)
        val dialog = Vaults.dialog()
        // Expected date line: the lbl_date label, three spaces, then today formatted by
        // Dates.full.
        val today = screen.getString(R.string.lbl_date) + "   " + Dates.full(LocalDate.now())
        assertEquals(today, dialog.findViewById<TextView>(R.id.dateLine)!!.text.toString())
        // OK with an empty password sets the error and leaves the dialog open.
        dialog.press()
        assertEquals(screen.getString(R.string.err_password_required), dialog.findViewById<TextInputLayout>(R.id.passwordBox)!!.error)
        assertTrue(dialog.isShowing)
        dialog.press(DialogInterface.BUTTON_NEGATIVE)

        // Save checks its fields in a fixed order, one per tap. The domain is checked first, then
        // the account, and finally that at least one password exists, which is reported by toast.
        screen.click(R.id.btnSave)
        assertEquals(screen.getString(R.string.err_domain_required), screen.findViewById<TextInputLayout>(R.id.domainBox)!!.error)
        screen.type(R.id.domain, "example.org")
        screen.click(R.id.btnSave)
        assertEquals(screen.getString(R.string.err_account_required), screen.findViewById<TextInputLayout>(R.id.accountBox)!!.error)
        screen.type(R.id.account, "ann")
        screen.click(R.id.btnSave)
        assertEquals(screen.getString(R.string.err_needs_password), Vaults.toast())
        screen.addPassword("hunter2")
        screen.saveAndWait()
        assertEquals(screen.getString(R.string.saved), Vaults.toast())

        // A fresh MainActivity lists the new entry with its password masked as Mask.HIDDEN.
        val list = Vaults.showList(1).list()
        assertEquals("example.org", list.cellText(0, R.id.domain))
        assertEquals(Mask.HIDDEN, list.cellText(0, R.id.colPassword))
    }

    @Test
    fun aDoubleTapOnTheNameOpensTheHistoryReadOnlyAndRevealsARow() {
        val main = Vaults.openVault()
        // Session.key() is the key that openVault unlocked. It encrypts this history directly,
        // without the editor.
        val key = Session.key()
        val today = LocalDate.now()
        val history = listOf(
            Secret(date = today, password = Crypto.encrypt(key, "new"), remarks = "changed in spring"),
            Secret(date = LocalDate.of(2024, 1, 1), password = Crypto.encrypt(key, "old")),
        )
        // The editor dates each new password today, so the older one is saved as the editor saves.
        VaultDb.get(main).save(Entry(domain = "example.org", account = "ann", secrets = history))
        val list = Vaults.showList(1)
        // A double tap on the description cell opens the entry read-only.
        list.list().cell(0, R.id.colDescription).doubleTap()

        val screen = Vaults.entryScreen(list.started())
        // In read-only mode the domain and account fields are disabled and the note is shown. Both
        // add and save are hidden.
        assertFalse(screen.findViewById<View>(R.id.domain)!!.isEnabled)
        assertFalse(screen.findViewById<View>(R.id.account)!!.isEnabled)
        assertTrue(screen.shows(R.id.readOnlyNote))
        assertFalse(screen.shows(R.id.btnAddPassword) || screen.shows(R.id.btnSave))
        val rows = screen.findViewById<RecyclerView>(R.id.secretList)!!
        Vaults.waitForRows(rows, 2)
        // Row 0 is today's secret with its remarks and the current badge. Row 1 is the older,
        // fixed-date one, shown with no badge and no remove button.
        assertEquals(Dates.full(today), rows.cellText(0, R.id.date))
        assertTrue(rows.cell(0, R.id.currentBadge).isShown)
        assertEquals("changed in spring", rows.cellText(0, R.id.remarks))
        assertEquals("01/01/2024", rows.cellText(1, R.id.date))
        assertFalse(rows.cell(1, R.id.currentBadge).isShown || rows.cell(1, R.id.removeSecret).isShown)

        // A double tap on a history row asks for the fingerprint. Once it passes, only that row
        // shows its plaintext, and row 0 stays masked.
        rows.cell(1, R.id.secretRoot).doubleTap()
        Vaults.fingerprint()
        Vaults.idleUntil { rows.cellText(1, R.id.password) == "old" }
        assertEquals(Mask.HIDDEN, rows.cellText(0, R.id.password))
        // A single tap masks the revealed row again.
        rows.cell(1, R.id.secretRoot).performClick()
        Vaults.idleUntil { rows.cellText(1, R.id.password) == Mask.HIDDEN }
    }

    @Test
    fun leavingWithUnsavedChangesAsksFirst() {
        val main = Vaults.openVault()
        val id = Vaults.addEntry("example.org", "ann", "one", "two")
        val screen = Vaults.entryScreen(EntryActivity.edit(main, id))
        // With nothing changed, back finishes the screen at once.
        screen.onBackPressedDispatcher.onBackPressed()
        assertTrue(screen.isFinishing)

        val changed = Vaults.entryScreen(EntryActivity.edit(main, id))
        changed.type(R.id.account, "bob")
        // After an edit, back asks first. The dialog's title comes from appcompat's alertTitle
        // view.
        changed.onBackPressedDispatcher.onBackPressed()
        val dialog = Vaults.dialog()
        val title = dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()
        assertEquals(main.getString(R.string.discard_title), title)
        // Negative keeps the editor open with its changes.
        dialog.press(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(changed.isFinishing)

        changed.onBackPressedDispatcher.onBackPressed()
        // Positive discards the changes. The screen finishes and the stored account is still
        // "ann".
        Vaults.dialog().press()
        assertTrue(changed.isFinishing)
        assertEquals("ann", VaultDb.get(main).find(id)!!.account)
    }
}
