package com.belvadex.vault

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.AndroidKeyStore

/** Shared set-up for the tests: a fresh install, waiting on Io, and the app's own screens and dialogs. */
object Vaults {

    const val PASSPHRASE = "correct horse"

    /** Session, VaultDb and the key store are process-wide; each test starts as a fresh install would. */
    fun reset() {
        AndroidKeyStore.install()
        Session.lock()
        val field = VaultDb::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as VaultDb?)?.close()
        field.set(null, null)
    }

    /** Runs the main looper, letting Io's thread work, until [done] holds. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    fun AlertDialog.type(id: Int, text: String) = findViewById<TextView>(id)!!.setText(text)

    fun AlertDialog.press(which: Int = DialogInterface.BUTTON_POSITIVE) {
        getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun Activity.type(id: Int, text: String) = findViewById<TextView>(id)!!.setText(text)

    fun Activity.shows(id: Int): Boolean = findViewById<View>(id)!!.isShown

    fun Activity.text(id: Int): String = findViewById<TextView>(id)!!.text.toString()

    fun Activity.click(id: Int) {
        findViewById<View>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun View.doubleTap() {
        repeat(2) { performClick() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun RecyclerView.cell(position: Int, id: Int): View =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)!!

    fun RecyclerView.cellText(position: Int, id: Int): String = (cell(position, id) as TextView).text.toString()

    fun Activity.started(): Intent = shadowOf(this).nextStartedActivity

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Waits until [list] has laid out a row for each of its items. */
    fun waitForRows(list: RecyclerView, count: Int) =
        idleUntil { list.adapter!!.itemCount == count && list.childCount == count }

    /** A start while the session is open: MainActivity loads and shows the list. */
    fun showList(count: Int): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { waitForRows(it.list(), count) }

    fun Activity.list(): RecyclerView = findViewById(R.id.list)!!

    /** Waits for the biometric prompt, then answers it as the sensor would. */
    fun fingerprint(succeeds: Boolean = true) {
        idleUntil { ShadowBiometricPrompt.getCurrentPrompt() != null }
        if (succeeds) ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        else ShadowBiometricPrompt.cancelCurrentSession()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A fresh install's first start: the vault is set up through its dialog, the prompt left up. */
    fun createVault(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = dialog()
        dialog.type(R.id.pass, PASSPHRASE)
        dialog.type(R.id.passConfirm, PASSPHRASE)
        dialog.press()
        idleUntil { Session.unlocked && !dialog.isShowing }
        return activity
    }

    /** A vault with the fingerprint shortcut set up. */
    fun openVault(): MainActivity = createVault().also {
        fingerprint()
        idleUntil { Crypto.hasFingerprintCopy(it) }
    }

    /** A later start of the app, in a new process: the session is locked. */
    fun restart(): MainActivity {
        Session.lock()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Starts EntryActivity with [intent] and waits until it has loaded its entry. */
    fun entryScreen(intent: Intent): EntryActivity =
        Robolectric.buildActivity(EntryActivity::class.java, intent).setup().get().also {
            idleUntil { it.text(R.id.created).isNotEmpty() }
        }

    /** Adds a password through the editor's dialog. */
    fun EntryActivity.addPassword(password: String, remarks: String = "") {
        click(R.id.btnAddPassword)
        dialog().type(R.id.password, password)
        dialog().type(R.id.remarks, remarks)
        dialog().press()
    }

    fun EntryActivity.saveAndWait() {
        click(R.id.btnSave)
        idleUntil { isFinishing }
    }

    /** Adds an entry through EntryActivity, as the list's add button does, and returns its id. */
    fun addEntry(domain: String, account: String, vararg passwords: String): Long {
        val screen = entryScreen(EntryActivity.newEntry(RuntimeEnvironment.getApplication()))
        screen.type(R.id.domain, domain)
        screen.type(R.id.account, account)
        for (password in passwords) screen.addPassword(password)
        screen.saveAndWait()
        return VaultDb.get(screen).entries().first { it.domain == domain && it.account == account }.id
    }

    fun plain(secret: Secret?): String = Crypto.decrypt(Session.key(), secret!!.password)
}
