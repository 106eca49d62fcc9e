package com.belvadex.vault

import android.app.Activity
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import javax.crypto.Cipher

/**
 * Fingerprint prompt — Android's own sheet, plus a `CryptoObject` when the
 * unlock is key-bound.
 *
 * On success the cipher from the result is handed on; when the result carries
 * none, the cipher that was passed in is handed on instead.
 */
object BioGate {

    /**
     * The same authenticator set is passed to canAuthenticate and to the prompt, so status()
     * reports on exactly what ask() will offer.
     */
    private const val ALLOWED =
        BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.DEVICE_CREDENTIAL

    private const val TAG = "Vault"

    /** 0 = ready, 1 = hardware unavailable, 11 = none enrolled, 12 = no hardware. */
    fun status(activity: Activity): Int =
        activity.getSystemService(BiometricManager::class.java)
            ?.canAuthenticate(ALLOWED)
            ?: BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE

    /**
     * Maps a status() code to user text; any code not listed here, success included, falls through
     * to the generic unavailable message.
     */
    fun explain(activity: Activity, code: Int): String = when (code) {
        BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED ->
            activity.getString(R.string.bio_none_enrolled)
        // The user sees one message whether the hardware is missing or only unavailable.
        BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE,
        BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE ->
            activity.getString(R.string.bio_no_hardware)
        else -> activity.getString(R.string.bio_unavailable)
    }

    /**
     * Show the prompt. [cipher], when present, comes back inside the success
     * result — possible only after the user genuinely verified.
     */
    fun ask(
        activity: Activity,
        title: String,
        subtitle: String,
        cipher: Cipher? = null,
        onCancel: () -> Unit = {},
        onError: (CharSequence) -> Unit = {},
        onAllowed: (Cipher?) -> Unit,
    ) {
        val prompt = BiometricPrompt.Builder(activity)
            .setTitle(title)
            .setSubtitle(subtitle)
            // Lets a user whose print doesn't read fall back to device PIN.
            .setAllowedAuthenticators(ALLOWED)
            // No extra confirmation tap after a passive biometric match.
            .setConfirmationRequired(false)
            .build()

        val signal = CancellationSignal().apply {
            setOnCancelListener { onCancel() }
        }

        // Every callback runs on the activity's main executor, so onAllowed, onCancel and onError may
        // touch the UI directly.
        val cb = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                // Prefer the cipher unlocked by this result; otherwise the one passed in. onAllowed
                // gets null when no cipher was passed in and the result carries none.
                onAllowed(result.cryptoObject?.cipher ?: cipher)
            }

            override fun onAuthenticationError(code: Int, message: CharSequence) {
                when (code) {
                    // A cancel by the user or by the system goes to onCancel, not onError, so a
                    // dismissal is never reported as a failure.
                    BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED,
                    BiometricPrompt.BIOMETRIC_ERROR_CANCELED -> onCancel()
                    else -> {
                        // Anything other than a cancel is logged and reported.
                        android.util.Log.w(TAG, "biometric error $code: $message")
                        onError(message)
                    }
                }
            }

            // A failed read may be tried again — Android owns the retry,
            // the error above owns the end.
            override fun onAuthenticationFailed() = Unit
        }

        // No crypto passed → a plain authentication without a key binding.
        if (cipher == null) prompt.authenticate(signal, activity.mainExecutor, cb)
        else prompt.authenticate(
            BiometricPrompt.CryptoObject(cipher), signal, activity.mainExecutor, cb
        )
    }
}
