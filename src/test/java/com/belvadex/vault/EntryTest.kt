package com.belvadex.vault

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvadex.vault.Vaults.addPassword
import com.belvadex.vault.Vaults.click
import com.belvadex.vault.Vaults.press
import com.belvadex.vault.Vaults.saveAndWait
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

@RunWith(RobolectricTestRunner::class)
class EntryTest {

    @Before
    fun fresh() = Vaults.reset()

    @Test
    fun deleteShowsOnlyWhileEditingAndRemovesTheEntryWithItsHistory() {
        val main = Vaults.openVault()
        val id = Vaults.addEntry("example.org", "ann", "one", "two")
        assertFalse(Vaults.entryScreen(EntryActivity.open(main, id)).shows(R.id.btnDelete))

        val editor = Vaults.entryScreen(EntryActivity.edit(main, id))
        assertTrue(editor.shows(R.id.btnDelete))
        editor.click(R.id.btnDelete)
        Vaults.dialog().press(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(editor.isFinishing)
        assertEquals(1, VaultDb.get(main).count())

        editor.click(R.id.btnDelete)
        Vaults.dialog().press()
        Vaults.idleUntil { editor.isFinishing }
        assertEquals(0, VaultDb.get(main).count())
        assertTrue(VaultDb.get(main).secrets(id).isEmpty())
    }

    @Test
    fun theNewestOfSameDayPasswordsStaysCurrent() {
        val main = Vaults.openVault()
        val id = Vaults.addEntry("example.org", "ann", "first")

        val editor = Vaults.entryScreen(EntryActivity.edit(main, id))
        editor.addPassword("second", remarks = "newest")
        val top = editor.findViewById<RecyclerView>(R.id.secretList)!!.getChildAt(0)
        assertEquals("newest", top.findViewById<TextView>(R.id.remarks)!!.text.toString())
        assertTrue(top.findViewById<View>(R.id.currentBadge)!!.isShown)
        editor.saveAndWait()
        val db = VaultDb.get(main)
        assertEquals("second", Vaults.plain(db.find(id)!!.current))

        val again = Vaults.entryScreen(EntryActivity.edit(main, id))
        again.type(R.id.account, "bob")
        again.saveAndWait()

        assertEquals(listOf("second", "first"), db.find(id)!!.secrets.map(Vaults::plain))
        assertEquals("second", Vaults.plain(db.entries().single().current))
    }
}
