package com.belvadex.vault

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Shared set-up for the tests: a fresh process state, waiting on Io, and the app's own dialogs. */
object Vaults {

    const val PASSPHRASE = "correct horse"

    /** Session and VaultDb are process-wide; each test starts as a fresh install would. */
    fun reset() {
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

    fun Activity.shows(id: Int): Boolean = findViewById<View>(id)!!.isShown

    /** Starts MainActivity on a fresh install and sets the vault up through its dialog. */
    fun setUp(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = dialog()
        dialog.type(R.id.pass, PASSPHRASE)
        dialog.type(R.id.passConfirm, PASSPHRASE)
        dialog.press()
        idleUntil { Session.unlocked && !dialog.isShowing }
        return activity
    }
}
