/*
 * Runs the vault's main screen, switching between a locked pane and the entry list. On start it
 * picks one of three paths: list the entries if Session is already unlocked, show the first-run
 * passphrase setup if no vault exists, or try a fingerprint unlock with the passphrase dialog as
 * fallback. Revealing, editing and deleting an entry each wait for a BioGate prompt. The `asking`
 * flag lets only one prompt or dialog run at a time. Slow crypto and database work goes through
 * Io.submit, and its onDone/onError callbacks carry each flow forward.
 */
package com.belvadex.vault

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.belvadex.vault.databinding.ActivityMainBinding
import com.belvadex.vault.databinding.DialogPassphraseBinding
import javax.crypto.SecretKey

class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * Multiplied by 1000 when posting the hide task, so a reveal stays visible for 30 * 1000 =
         * 30000 ms.
         */
        private const val REVEAL_SECONDS = 30L

        /**
         * FLAG_SECURE is set as both value and mask, which stops screenshots and screen capture of
         * this window; onCreate applies it before any content is set.
         */
        fun secureWindow(activity: AppCompatActivity) {
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE,
            )
        }
    }

    private lateinit var binding: ActivityMainBinding
    private lateinit var adapter: EntryAdapter
    /**
     * Set true just before a prompt or dialog opens; every cancel, error and success path must
     * reset it, or all later taps on reveal, edit, delete and unlock are ignored.
     */
    private var asking = false

    // Revealed passwords hide again after REVEAL_SECONDS; going to the
    // background clears them at once.
    private val hideHandler = Handler(Looper.getMainLooper())
    /**
     * Does nothing if nothing is revealed, so a late run after the list was cleared shows no
     * toast.
     */
    private val hideRunnable = Runnable {
        if (adapter.isRevealing) {
            adapter.hideAll()
            toast(getString(R.string.hidden_again))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        secureWindow(this)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Opening an entry starts EntryActivity directly, while reveal, edit and delete first go
        // through a biometric prompt.
        adapter = EntryAdapter(
            onOpen = { entry -> startActivity(EntryActivity.open(this, entry.id)) },
            onReveal = { entry -> revealPassword(entry) },
            onEdit = { entry -> confirmThen(entry, editing = true) },
            onDelete = { entry -> confirmThen(entry, editing = false) },
        )
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter
        binding.list.addItemDecoration(
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
                // If the drawable resolves to null, the decoration keeps its default divider.
                ContextCompat.getDrawable(this@MainActivity, R.drawable.list_divider)?.let {
                    setDrawable(it)
                }
            },
        )

        binding.btnUnlock.setOnClickListener { unlockWithFingerprint() }
        binding.btnPassphrase.setOnClickListener { askPassphrase(firstRun = false) }
        binding.fab.setOnClickListener {
            startActivity(EntryActivity.newEntry(this))
        }
    }

    override fun onStart() {
        super.onStart()
        // Session outlives the activity; onStop does not touch it, so returning from the
        // background lands here and reloads the list without a prompt.
        if (Session.unlocked) {
            showVault()
            load()
        } else {
            showLocked()
            if (!Crypto.hasVault(this)) {
                askPassphrase(firstRun = true)
            } else {
                unlockWithFingerprint()
            }
        }
    }

    /**
     * Removes the pending hide task and empties the adapter, so any revealed plaintext is dropped
     * from the list while the screen is not visible.
     */
    override fun onStop() {
        super.onStop()
        // Going to the background: clear the list and show the locked pane.
        hideHandler.removeCallbacks(hideRunnable)
        adapter.submit(emptyList())
        showLocked()
    }

    // ---- Reveal an entry's password ----------------------------------------

    private fun revealPassword(entry: Entry) {
        if (asking) return
        // An entry with no current version has no password to show, so no prompt opens.
        val current = entry.current ?: return
        asking = true
        BioGate.ask(
            this,
            getString(R.string.reveal_title),
            getString(R.string.reveal_subtitle, entry.domain, entry.account),
            onCancel = { asking = false },
            onError = { message ->
                asking = false
                toast(message.toString())
            },
            onAllowed = {
                asking = false
                val plain = runCatching {
                    // A decrypt failure is caught and shows a toast, and return@ask leaves the
                    // callback without revealing or arming the timer. On success the hide task is
                    // removed and posted again, so each reveal restarts the full 30 seconds.
                    Crypto.decrypt(Session.key(), current.password)
                }.getOrElse {
                    toast(getString(R.string.reveal_failed))
                    return@ask
                }
                adapter.reveal(entry, plain)
                hideHandler.removeCallbacks(hideRunnable)
                hideHandler.postDelayed(hideRunnable, REVEAL_SECONDS * 1000L)
            },
        )
    }

    private fun confirmThen(entry: Entry, editing: Boolean) {
        if (asking) return
        // Joins domain and account into the subject text for the confirm prompt's subtitle.
        val who = "${entry.domain}  ·  ${entry.account}"
        asking = true
        BioGate.ask(
            this,
            getString(if (editing) R.string.edit_title else R.string.delete_title),
            getString(if (editing) R.string.edit_subtitle else R.string.delete_subtitle, who),
            onCancel = { asking = false },
            onError = { message ->
                asking = false
                toast(message.toString())
            },
            onAllowed = {
                asking = false
                if (editing) {
                    startActivity(EntryActivity.edit(this, entry.id))
                } else {
                    // Deletion runs off the main thread, and the list reloads only after it
                    // succeeds; a failure shows a toast and leaves the list as it was.
                    Io.submit(
                        job = { VaultDb.get(this).delete(entry.id) },
                        onError = { toast(getString(R.string.save_failed)) },
                        onDone = {
                            toast(getString(R.string.deleted, entry.domain))
                            load()
                        },
                    )
                }
            },
        )
    }

    // ---- Unlock: fingerprint first, passphrase as fallback -----------------

    private fun unlockWithFingerprint() {
        // The unlock button can call this while unlocked or while a prompt is open; both cases
        // return at once.
        if (asking || Session.unlocked) return
        if (!Crypto.hasVault(this)) {
            askPassphrase(firstRun = true)
            return
        }
        if (!Crypto.hasFingerprintCopy(this)) {
            // No fingerprint copy of the data key yet: unlock with the
            // passphrase, which then writes one.
            askPassphrase(firstRun = false, becausePhoneCannotHelp = true)
            return
        }
        val status = BioGate.status(this)
        // If biometrics are unusable (for example, none enrolled), the reason is shown on the
        // locked pane and no prompt opens; the passphrase button remains the way in.
        if (status != BiometricManager.BIOMETRIC_SUCCESS) {
            binding.lockedMessage.setText(BioGate.explain(this, status))
            return
        }
        asking = true
        BioGate.ask(
            this,
            getString(R.string.unlock_title),
            getString(R.string.unlock_subtitle),
            onCancel = { asking = false },
            onError = { message ->
                asking = false
                binding.lockedMessage.setText(message)
            },
            onAllowed = {
                asking = false
                Io.submit(
                    job = { Crypto.unlockWithFingerprint(this) },
                    onError = { e ->
                        if (e is Crypto.NeedPassphraseException) {
                            // The fingerprint copy cannot be used, so the passphrase dialog opens
                            // with the message that explains why.
                            askPassphrase(firstRun = false, becausePhoneCannotHelp = true)
                        } else {
                            binding.lockedMessage.setText(R.string.bio_unavailable)
                        }
                    },
                    onDone = { key -> opened(key) },
                )
            },
        )
    }

    /**
     * On first run, the confirm field shows and the dialog cannot be cancelled, so the user must
     * create a passphrase before the vault exists.
     */
    private fun askPassphrase(firstRun: Boolean, becausePhoneCannotHelp: Boolean = false) {
        if (asking) return
        val dialogBinding = DialogPassphraseBinding.inflate(layoutInflater)
        dialogBinding.confirmBox.isVisible = firstRun
        dialogBinding.blurb.isVisible = true
        // The first matching case wins: firstRun=true shows the setup text even if
        // becausePhoneCannotHelp is also true.
        dialogBinding.blurb.text = when {
            firstRun -> getString(R.string.setup_message)
            becausePhoneCannotHelp -> getString(R.string.unlock_pass_message)
            else -> getString(R.string.unlock_pass_plain)
        }

        asking = true
        // The positive button gets a null listener here and its real handler in the show listener.
        // That override keeps the dialog open when validation fails or a background job is still
        // running.
        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(if (firstRun) R.string.setup_title else R.string.unlock_pass_title)
            .setView(dialogBinding.root)
            .setCancelable(!firstRun)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(
                if (firstRun) R.string.setup_button else R.string.unlock_pass_button,
                null,
            )
            .create()
        // Any other way the dialog closes releases the asking flag. Success drops this listener
        // first, since it runs later and would clear the flag the shortcut setup then holds.
        dialog.setOnDismissListener { asking = false }
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                val pass = dialogBinding.pass.text?.toString().orEmpty()
                // The minimum is 8 characters: "abc12345" passes and "abc1234" shows the
                // short-passphrase error.
                if (pass.length < 8) {
                    dialogBinding.passBox.error = getString(R.string.err_pass_short)
                    return@setOnClickListener
                }
                if (firstRun) {
                    val again = dialogBinding.passConfirm.text?.toString().orEmpty()
                    if (pass != again) {
                        dialogBinding.confirmBox.error = getString(R.string.err_pass_mismatch)
                        return@setOnClickListener
                    }
                }
                dialogBinding.passBox.error = null
                dialogBinding.confirmBox.error = null
                // A CharArray can be overwritten with spaces after the background job, unlike the
                // String it was copied from.
                val passChars = pass.toCharArray()
                if (firstRun) {
                    createVault(dialog, passChars)
                } else {
                    openWithPassphrase(dialog, dialogBinding, passChars)
                }
            }
        }
        dialog.show()
    }

    private fun createVault(dialog: AlertDialog, passphrase: CharArray) {
        // On error the dialog stays open and asking stays true. On first run, only the Cancel
        // button can dismiss it, and that dismissal clears the flag.
        Io.submit(
            job = { Crypto.createVault(this, passphrase) },
            onError = {
                passphrase.fill(' ')
                toast(getString(R.string.save_failed))
            },
            onDone = { key ->
                passphrase.fill(' ')
                dialog.setOnDismissListener(null)
                dialog.dismiss()
                asking = false
                opened(key)
                // Also set up the fingerprint shortcut for later unlocks.
                setUpFingerprintShortcut(key, R.string.setup_done)
            },
        )
    }

    private fun openWithPassphrase(
        dialog: AlertDialog,
        dialogBinding: DialogPassphraseBinding,
        passphrase: CharArray,
    ) {
        // A wrong passphrase marks the field and keeps the dialog open for another try; other
        // failures only toast.
        Io.submit(
            job = { Crypto.unlockWithPassphrase(this, passphrase) },
            onError = { e ->
                passphrase.fill(' ')
                if (e is Crypto.WrongPassphraseException) {
                    dialogBinding.passBox.error = getString(R.string.err_pass_wrong)
                } else {
                    toast(getString(R.string.reveal_failed))
                }
            },
            onDone = { key ->
                passphrase.fill(' ')
                dialog.setOnDismissListener(null)
                dialog.dismiss()
                asking = false
                opened(key)
                // Write the fingerprint copy if it is missing.
                if (!Crypto.hasFingerprintCopy(this)) {
                    // Only runs when the fingerprint copy is missing, so an ordinary passphrase
                    // unlock does not prompt again.
                    setUpFingerprintShortcut(key, R.string.fingerprint_restored)
                }
            },
        )
    }

    /**
     * Creates the biometric-bound key and writes the fingerprint copy of the data key.
     */
    private fun setUpFingerprintShortcut(dataKey: SecretKey, successMessage: Int) {
        // Callers clear asking just before calling this, so it normally proceeds; a prompt opened
        // in between makes the shortcut setup quietly skip.
        if (asking) return
        if (BioGate.status(this) != BiometricManager.BIOMETRIC_SUCCESS) {
            toast(getString(R.string.no_shortcut))
            return
        }
        asking = true
        // The biometric-bound key is prepared in the background before the prompt. asking stays
        // true from here until the prompt is cancelled, fails or succeeds.
        Io.submit(
            job = { Crypto.prepareFingerprintKey() },
            onError = { asking = false },
            onDone = {
                BioGate.ask(
                    this,
                    getString(R.string.shortcut_title),
                    getString(R.string.shortcut_subtitle),
                    onCancel = {
                        asking = false
                        toast(getString(R.string.no_shortcut))
                    },
                    onError = {
                        asking = false
                        toast(getString(R.string.no_shortcut))
                    },
                    onAllowed = {
                        asking = false
                        Io.submit(
                            job = { Crypto.writeFingerprintCopy(this, dataKey) },
                            onError = { toast(getString(R.string.no_shortcut)) },
                            onDone = { toast(getString(successMessage)) },
                        )
                    },
                )
            },
        )
    }

    /**
     * Storing the key in Session must come first, since load() returns early while Session is
     * still locked.
     */
    private fun opened(dataKey: SecretKey) {
        Session.open(dataKey)
        showVault()
        load()
    }

    /**
     * Hiding the FAB along with the vault pane means no new entry can be started from the locked
     * screen.
     */
    private fun showLocked() {
        binding.lockedPane.isVisible = true
        binding.vaultPane.isVisible = false
        binding.fab.isVisible = false
    }

    private fun showVault() {
        binding.lockedPane.isVisible = false
        binding.vaultPane.isVisible = true
        binding.fab.isVisible = true
    }

    private fun load() {
        // Guards the calls from onStart and delete, so no query runs without a data key.
        if (!Session.unlocked) return
        // If the query fails, the locked pane is shown instead of a stale or partial list.
        Io.submit(
            job = { VaultDb.get(this).entries() },
            onError = { showLocked() },
            onDone = { rows ->
                adapter.submit(rows)
                val empty = rows.isEmpty()
                binding.empty.isVisible = empty
                binding.hint.isVisible = !empty
            },
        )
    }

    /**
     * Shared by every flow here for short user feedback.
     */
    private fun toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}
