package com.belvadex.vault

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.belvadex.vault.databinding.ActivityEntryBinding
import com.belvadex.vault.databinding.DialogPasswordBinding
import java.time.LocalDate
import kotlin.math.abs

/**
 * The editor for one account entry.
 *
 * One screen, two jobs:
 *   • everyday browsing — open an entry, reveal one saved password, leave
 *   • maintenance — add a new password, change domain/account, strike out a stale one
 *
 * Whether that editing is allowed is decided once, by the [editable] extra the
 * caller supplies.
 *
 * Changes are held in memory and written in a single [VaultDb.save] call.
 */
class EntryActivity : AppCompatActivity() {

    private lateinit var b: ActivityEntryBinding
    private lateinit var secretAdapter: SecretAdapter

    private var entryId: Long = 0          // 0 = creating a new entry
    private var editable = true
    private var loaded: Entry = Entry()   // snapshot, to detect unsaved edits
    private var dateCreated: LocalDate = LocalDate.now()
    private val secrets = mutableListOf<Secret>()  // working copy of this entry's records
    private var nextTempId = -1L                   // negative ids mark records not yet written to disk
    private var asking = false                     // a biometric prompt is already up — ignore re-taps

    private val hideHandler = Handler(Looper.getMainLooper())
    private val hideRunnable = Runnable {
        // The toast appears only if something was actually showing.
        if (secretAdapter.isRevealing()) {
            secretAdapter.hideAll()
            toast(getString(R.string.hidden_again))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainActivity.secureWindow(this)
        b = ActivityEntryBinding.inflate(layoutInflater)
        setContentView(b.root)

        entryId = intent.getLongExtra(EXTRA_ID, 0)
        // Without this extra the screen opens editable. Only open() passes false.
        editable = intent.getBooleanExtra(EXTRA_EDIT, true)

        b.toolbar.title = getString(if (entryId == 0L) R.string.title_new_entry else R.string.title_entry)
        b.toolbar.setNavigationOnClickListener { attemptLeave() }

        applyEditable()

        secretAdapter = SecretAdapter(
            onReveal = { secret -> revealPassword(secret) },
            // Removing a record asks for confirmation first.
            onRemove = { secret -> if (editable) confirmRemoveSecret(secret) },
        )
        // Locked while browsing, so nothing here can be struck out by accident.
        secretAdapter.editable = editable
        b.secretList.layoutManager = LinearLayoutManager(this)
        b.secretList.adapter = secretAdapter

        b.btnAddPassword.setOnClickListener { askForPassword() }
        b.btnSave.setOnClickListener { save() }
        b.btnDelete.setOnClickListener { confirmDelete() }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = attemptLeave()
        })

        load()
    }

    override fun onStart() {
        super.onStart()
        // Also runs on return from the background, closing the screen if the session was locked
        // meanwhile.
        if (!Session.unlocked) { finish(); return }   // don't leave data on screen while locked
    }

    override fun onStop() {
        super.onStop()
        hideHandler.removeCallbacks(hideRunnable)
        // Pending hides are cancelled and everything is hidden at once instead.
        secretAdapter.hideAll()                      // never leave a password on screen across an app switch
    }

    private fun load() {
        if (entryId == 0L) {
            // New entries get a blank snapshot carrying the same creation date, so isDirty()
            // reports a change as soon as anything is typed or added.
            loaded = Entry(dateCreated = dateCreated)
            showHeader(); refreshSecrets(); return
        }
        // A read error shows a message and closes. An entry that no longer exists closes silently.
        Io.submit({ VaultDb.get(this).find(entryId) }, onError = {
            toast(getString(R.string.reveal_failed)); finish()
        }) { entry ->
            if (entry == null) { finish(); return@submit }
            loaded = entry
            dateCreated = entry.dateCreated
            b.domain.setText(entry.domain)
            b.account.setText(entry.account)
            // Clearing first keeps records from doubling if load() runs again.
            secrets.clear()
            secrets.addAll(entry.secrets)
            showHeader(); refreshSecrets()
        }
    }

    private fun showHeader() {
        b.created.text = getString(R.string.lbl_created) + "   " + Dates.full(dateCreated)
    }

    /** Apply the availability [editable] was decided with. */
    private fun applyEditable() {
        for (field in arrayOf(b.domain, b.account)) field.isEnabled = editable
        b.btnAddPassword.isVisible = editable
        b.btnSave.isVisible = editable
        b.btnDelete.isVisible = editable && entryId != 0L
        b.readOnlyNote.isVisible = !editable
    }

    private fun refreshSecrets() {
        // Newest record first: within a day, records not yet written (the latest added first),
        // then saved ones by higher id, meaning inserted later.
        secrets.sortWith(
            compareByDescending<Secret> { it.date }.thenByDescending { it.id < 0 }.thenByDescending { abs(it.id) }
        )
        // A copy is handed over so later edits to secrets don't change the adapter's list
        // underneath it.
        secretAdapter.submit(secrets.toList())

        val count = secrets.size
        b.dataLabel.text = if (count == 0) getString(R.string.lbl_data) else getString(R.string.lbl_data_count, count)
        b.noData.isVisible = count == 0
        b.dataHint.isVisible = count > 0
        b.secretList.isVisible = count > 0
    }

    // ── Reveal ───────────────────────────────────────────────────────────────

    /**
     * Show a saved password: run the biometric prompt, then decrypt.
     */
    private fun revealPassword(secret: Secret) {
        // Set until the prompt reports success, failure or cancel. Every callback must clear it,
        // or reveals stay blocked.
        if (asking) return
        asking = true
        BioGate.ask(
            this, getString(R.string.reveal_title),
            getString(R.string.reveal_subtitle, b.domain.trimmed(), Dates.full(secret.date)),
            onCancel = { asking = false },
            onError = { msg -> asking = false; toast(msg.toString()) },
        ) {
            asking = false
            val plain = runCatching { Crypto.decrypt(Session.key(), secret.password) }
                .getOrElse { toast(getString(R.string.reveal_failed)); return@ask }
            secretAdapter.reveal(secret, plain)
            // A second reveal before the timer fires must not be hidden early by the first
            // reveal's timer.
            hideHandler.removeCallbacks(hideRunnable)
            // Cancelling any pending hide first makes each reveal restart the full window: 30
            // seconds, posted as 30 000 ms.
            hideHandler.postDelayed(hideRunnable, REVEAL_SECONDS * 1000)
        }
    }

    // ── Adding a password ────────────────────────────────────────────────────

    /** Ask for only the password and remarks; the date is fixed as today. */
    private fun askForPassword() {
        val dialogBinding = DialogPasswordBinding.inflate(layoutInflater)
        // The date is taken when the dialog opens, not when OK is pressed.
        val today = LocalDate.now()
        dialogBinding.dateLine.text = getString(R.string.lbl_date) + "   " + Dates.full(today)

        val alert = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.add_password)
            .setView(dialogBinding.root)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok, null)   // overridden below so the dialog can stay open on error
            .create()

        alert.setOnShowListener {
            // The positive button exists only once the dialog is shown, so its listener is
            // replaced here. Returning without dismissing keeps the dialog open.
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // The password is not trimmed, so surrounding spaces stay part of it. Only an
                // empty string is rejected.
                val passwordText = dialogBinding.password.text?.toString().orEmpty()
                if (passwordText.isEmpty()) {
                    dialogBinding.passwordBox.error = getString(R.string.err_password_required)
                    return@setOnClickListener
                }
                dialogBinding.passwordBox.error = null
                alert.dismiss()

                sealAndAdd(passwordText, dialogBinding.remarks.trimmed(), today)
            }
        }
        alert.show()
    }

    /**
     * Encrypt [plain] with the session key and add it as a new record.
     */
    private fun sealAndAdd(plain: String, remarks: String, date: LocalDate) {
        // Only the ciphertext is kept in the working list. If encryption fails, nothing is added.
        val ciphertext = runCatching { Crypto.encrypt(Session.key(), plain) }
            .getOrElse { toast(getString(R.string.save_failed)); return }
        // A negative id marks a record not yet written to disk.
        secrets.add(
            Secret(
                id = nextTempId--, entryId = entryId, date = date,
                password = ciphertext, remarks = remarks,
            )
        )
        refreshSecrets()
    }

    /**
     * Ask before removing one record from the working copy.
     */
    private fun confirmRemoveSecret(secret: Secret) {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.delete_secret_title)
            .setMessage(getString(R.string.delete_secret_message, Dates.full(secret.date)))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.btn_delete) { _, _ ->
                secrets.removeAll { it.id == secret.id }
                refreshSecrets()
            }
            .show()
    }

    // ── Save / discard / delete ──────────────────────────────────────────────

    private fun isDirty(): Boolean =
        b.domain.trimmed() != loaded.domain ||
            b.account.trimmed() != loaded.account ||
            secrets.toList() != loaded.secrets

    /**
     * Checks run domain, then account, then passwords, and stop at the first failure. Field errors
     * are cleared only once all three pass.
     */
    private fun save() {
        val domain = b.domain.trimmed()
        val account = b.account.trimmed()

        if (domain.isEmpty()) {
            b.domainBox.error = getString(R.string.err_domain_required)
            b.domain.requestFocus(); return
        }
        if (account.isEmpty()) {
            b.accountBox.error = getString(R.string.err_account_required)
            b.account.requestFocus(); return
        }
        // An entry needs at least one password.
        if (secrets.isEmpty()) {
            toast(getString(R.string.err_needs_password)); return
        }
        b.domainBox.error = null; b.accountBox.error = null

        val entry = Entry(
            id = entryId, domain = domain, account = account,
            dateCreated = dateCreated, secrets = secrets.toList(),
        )
        // Disabled while the write runs so a second tap can't save twice. It is re-enabled only on
        // error, because success closes the screen.
        b.btnSave.isEnabled = false
        Io.submit({ VaultDb.get(this).save(entry) }, onError = {
            b.btnSave.isEnabled = true; toast(getString(R.string.save_failed))
        }) {
            toast(getString(R.string.saved))
            finish()
        }
    }

    private fun attemptLeave() {
        // With nothing changed, leaving needs no confirmation.
        if (!isDirty()) { finish(); return }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.discard_title)
            .setMessage(R.string.discard_message)
            .setNegativeButton(R.string.keep_editing, null)
            .setPositiveButton(R.string.discard_yes) { _, _ -> finish() }
            .show()
    }

    private fun confirmDelete() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.delete_entry_title)
            .setMessage(getString(R.string.delete_entry_message, "${b.domain.trimmed()}  ·  ${b.account.trimmed()}"))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.btn_delete) { _, _ ->
                Io.submit({ VaultDb.get(this).delete(entryId) }, onDone = { finish() })
            }
            .show()
    }

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    /**
     * Null text reads as an empty string.
     */
    private fun EditText.trimmed() = text?.toString()?.trim().orEmpty()

    companion object {
        /** How long a tapped password stays on screen before it's put away again. */
        private const val REVEAL_SECONDS = 30L

        private const val EXTRA_ID = "entry_id"
        private const val EXTRA_EDIT = "editable"

        /** Open an existing entry read-only. */
        fun open(context: Context, id: Long): Intent =
            Intent(context, EntryActivity::class.java)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_EDIT, false)

        /** Open an existing entry for editing. */
        fun edit(context: Context, id: Long): Intent =
            Intent(context, EntryActivity::class.java)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_EDIT, true)

        /** Create a new entry. */
        fun newEntry(context: Context): Intent =
            Intent(context, EntryActivity::class.java)
                .putExtra(EXTRA_ID, 0L)
                .putExtra(EXTRA_EDIT, true)
    }
}
