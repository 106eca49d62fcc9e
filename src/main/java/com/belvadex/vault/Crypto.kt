package com.belvadex.vault

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.io.File
import java.security.KeyStore
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Field encryption for the record bodies (AES-256-GCM).
 *
 * The data key has two ways in:
 *
 *  1. FINGERPRINT-BOUND — the data key exists as a copy wrapped by an
 *     AndroidKeyStore key that requires user authentication (biometric or
 *     device credential) within the last 60 seconds. Enrolling a new
 *     fingerprint does not invalidate it.
 *
 *  2. PASSPHRASE — the master passphrase, stretched with PBKDF2 under a salt
 *     kept in app-private storage. The only way in when the fingerprint copy
 *     is absent or unusable.
 *
 * The two copies are independent: a failure of the fingerprint copy leads to
 * the passphrase.
 */
object Crypto {

    private const val KEYSTORE = "AndroidKeyStore"
    /**
     * Renaming the alias leaves the existing key unused, and hasFingerprintCopy reports false
     * until a new copy is written.
     */
    private const val ALIAS = "vault.wrap.v1"
    private const val KEYSTORE_FILE = "vault.dek" // the fingerprint-bound wrapped copy
    private const val PASS_FILE = "vault.pk"      // the passphrase-wrapped copy (+ salt, + kdf cost)
    private const val TRANSFORM = "AES/GCM/NoPadding"
    private const val TAG_BITS = 128
    private const val KEY_BITS = 256
    /**
     * Each passphrase copy stores its own count, so a change here affects only copies written
     * afterwards.
     */
    private const val KDF_ITERATIONS = 250_000
    private const val SALT_BYTES = 16

    /**
     * Thrown when the AndroidKeyStore key cannot produce [javax.crypto.Cipher]s
     * *right now* because the user isn't authenticated (validity window
     * expired). This is NOT a permanently invalidated key.
     */
    class VaultLockedException(cause: Throwable? = null) :
        Exception("The vault needs unlocking again.", cause)

    /**
     * Thrown by [unlockWithFingerprint] when the fingerprint-bound copy is not
     * usable: the file or key is missing, the key was invalidated, or the
     * unwrap failed. The passphrase copy is independent.
     */
    class NeedPassphraseException(cause: Throwable? = null) :
        Exception("Unlock with the master passphrase.", cause)

    /** Encrypted blob: [ ivLen byte | iv | ciphertext+tag ], single allocation. */
    private fun pack(iv: ByteArray, body: ByteArray): ByteArray =
        ByteArray(1 + iv.size + body.size).also {
            /**
             * One byte holds the IV length, 0 to 255. With a 12-byte IV, wrapping the 32-byte data
             * key gives 1 + 12 + 32 + 16 (tag) = 61 bytes.
             */
            it[0] = iv.size.toByte()
            System.arraycopy(iv, 0, it, 1, iv.size)
            System.arraycopy(body, 0, it, 1 + iv.size, body.size)
        }

    private fun ivOf(blob: ByteArray): ByteArray {
        require(blob.isNotEmpty()) { "empty ciphertext" }
        // The mask reads the length byte unsigned, undoing pack's toByte.
        val n = blob[0].toInt() and 0xFF
        // The IV must be non-empty and leave at least one byte after it; otherwise require throws
        // IllegalArgumentException.
        require(n in 1 until blob.size) { "malformed ciphertext" }
        return blob.copyOfRange(1, 1 + n)
    }

    /**
     * This does no bounds check of its own, so it relies on ivOf having validated the same length
     * byte first.
     */
    private fun bodyOf(blob: ByteArray): ByteArray =
        blob.copyOfRange(1 + (blob[0].toInt() and 0xFF), blob.size)

    // ── The passphrase copy ──────────────────────────────────────────────
    // The data key, wrapped by PBKDF2(passphrase, salt). Independent of the
    // keystore.
    // Layout: [ saltLen | salt | iterations (4B, BE) | packed-ciphertext ].

    private fun passFile(context: Context) = File(context.filesDir, PASS_FILE)

    /** Is there a vault to unlock (as opposed to a first run)? */
    fun hasVault(context: Context): Boolean = passFile(context).exists()

    /**
     * Create a brand-new vault from a passphrase: generate the data key and
     * write its passphrase copy. Returns the live [SecretKey].
     */
    fun createVault(context: Context, passphrase: CharArray): SecretKey {
        // An AES-256 data key.
        val dataKey = ByteArray(KEY_BITS / 8).also { SecureRandom().nextBytes(it) }
        val salt = ByteArray(SALT_BYTES).also { SecureRandom().nextBytes(it) }
        writePassCopy(context, dataKey, salt, passphrase)
        return SecretKeySpec(dataKey, "AES")
    }

    /** Wrap [dataKey] with the key derived from [passphrase]+[salt] and persist. */
    private fun writePassCopy(context: Context, dataKey: ByteArray, salt: ByteArray, passphrase: CharArray) {
        val kek = deriveKek(passphrase, salt, KDF_ITERATIONS)
        // No IV is given, so the provider picks one; it is read back from c.iv and stored with the
        // ciphertext.
        val c = Cipher.getInstance(TRANSFORM).apply { init(Cipher.ENCRYPT_MODE, kek) }
        val wrapped = pack(c.iv, c.doFinal(dataKey))

        // With a 16-byte salt and the 61-byte wrapped key the file is 1 + 16 + 4 + 61 = 82 bytes.
        passFile(context).writeAtomic(
            ByteArray(1 + salt.size + 4 + wrapped.size).also {
                it[0] = salt.size.toByte()
                System.arraycopy(salt, 0, it, 1, salt.size)
                val at = 1 + salt.size
                // Big-endian: 250000 = 0x0003D090 is written as 00 03 D0 90.
                it[at] = (KDF_ITERATIONS ushr 24).toByte()
                it[at + 1] = (KDF_ITERATIONS ushr 16).toByte()
                it[at + 2] = (KDF_ITERATIONS ushr 8).toByte()
                it[at + 3] = KDF_ITERATIONS.toByte()
                System.arraycopy(wrapped, 0, it, at + 4, wrapped.size)
            }
        )
    }

    /**
     * Open the vault with its master passphrase and return the live data key.
     *
     * GCM's tag means a WRONG passphrase fails the unwrap outright rather than
     * returning garbage — that failure is turned into [WrongPassphraseException]
     * so a typo is reported as a typo, not as a corrupted vault.
     */
    fun unlockWithPassphrase(context: Context, passphrase: CharArray): SecretKey {
        val f = passFile(context).readBytes()
        var at = 0

        val saltLen = f[at].toInt() and 0xFF; at += 1
        val salt = f.copyOfRange(at, at + saltLen); at += saltLen

        // The count comes from the file, not KDF_ITERATIONS, so a copy written with another cost
        // still opens.
        val iterations = ((f[at].toInt() and 0xFF) shl 24) or
                ((f[at + 1].toInt() and 0xFF) shl 16) or
                ((f[at + 2].toInt() and 0xFF) shl 8) or
                (f[at + 3].toInt() and 0xFF)
        at += 4

        val wrapped = f.copyOfRange(at, f.size)

        val kek = deriveKek(passphrase, salt, iterations)
        val c = Cipher.getInstance(TRANSFORM).apply {
            init(Cipher.DECRYPT_MODE, kek, GCMParameterSpec(TAG_BITS, ivOf(wrapped)))
        }
        // Only a failure of this final unwrap, a tag mismatch included, becomes
        // WrongPassphraseException; header parsing errors above are not converted.
        val dataKey = runCatching { c.doFinal(bodyOf(wrapped)) }
            .getOrElse { throw WrongPassphraseException() }
        return SecretKeySpec(dataKey, "AES")
    }

    class WrongPassphraseException : Exception("That passphrase does not open this vault.")

    /**
     * Re-wrap the data key under a new passphrase. The caller must already hold
     * the LIVE data key — obtained by [unlockWithPassphrase] or
     * [unlockWithFingerprint] — so the record bodies are never touched.
     */
    fun changePassphrase(context: Context, dataKey: SecretKey, fresh: CharArray) {
        /**
         * A new salt on every change; the record bodies stay under the same data key.
         */
        val salt = ByteArray(SALT_BYTES).also { SecureRandom().nextBytes(it) }
        /**
         * Only the passphrase copy is rewritten; the fingerprint copy wraps the same data key and
         * stays usable.
         */
        writePassCopy(context, dataKey.encoded, salt, fresh)
    }

    private fun deriveKek(passphrase: CharArray, salt: ByteArray, iterations: Int): SecretKey {
        val spec = PBEKeySpec(passphrase, salt, iterations, KEY_BITS)
        val secret = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec)
        return SecretKeySpec(secret.encoded, "AES")
    }

    /**
     * Write the bytes atomically (temp file + rename), falling back to a
     * direct write when the rename fails.
     */
    private fun File.writeAtomic(bytes: ByteArray) {
        // The temp file sits in the same directory as the target, so the rename is a move within
        // one directory.
        val tmp = File(parentFile, "$name.tmp")
        tmp.writeBytes(bytes)
        if (!tmp.renameTo(this)) {
            writeBytes(bytes)
            tmp.delete()
        }
    }

    // ── The fingerprint copy ─────────────────────────────────────────────

    private fun keystoreFile(context: Context) = File(context.filesDir, KEYSTORE_FILE)

    private fun store(): KeyStore = KeyStore.getInstance(KEYSTORE).apply { load(null) }

    /**
     * Is a working fingerprint copy on record?
     *
     * Checks that the key ALIAS exists, not merely that the file does: a key
     * can be gone while the file survives. A false here means the fingerprint
     * is simply unavailable — never that the vault is gone.
     */
    fun hasFingerprintCopy(context: Context): Boolean =
        keystoreFile(context).exists() &&
                runCatching { store().containsAlias(ALIAS) }.getOrDefault(false)

    private fun ensureWrappingKey() {
        // An existing key is kept as is; prepareFingerprintKey deletes it first when a new one is
        // wanted.
        if (store().containsAlias(ALIAS)) return

        val spec = KeyGenParameterSpec.Builder(
            ALIAS,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(KEY_BITS)
            // The key is usable only after the user authenticated.
            .setUserAuthenticationRequired(true)
            // Usable for 60 seconds after a strong biometric or device
            // credential authentication.
            .setUserAuthenticationParameters(
                60,
                KeyProperties.AUTH_BIOMETRIC_STRONG or KeyProperties.AUTH_DEVICE_CREDENTIAL
            )
            // FALSE: a finger added later must not destroy the key.
            .setInvalidatedByBiometricEnrollment(false)
            .build()

        KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE)
            .apply { init(spec) }
            .generateKey()
    }

    /**
     * Replace the wrapping key with a fresh one: any existing key is deleted
     * (failures ignored), then a new one is generated.
     */
    fun prepareFingerprintKey() {
        // After this, an existing fingerprint copy no longer unwraps under the new key, and
        // unlockWithFingerprint throws NeedPassphraseException until writeFingerprintCopy runs
        // again.
        runCatching { store().deleteEntry(ALIAS) }
        ensureWrappingKey()
    }

    /**
     * Write the fingerprint copy of [dataKey], wrapped by the keystore key.
     * The user must have authenticated within the key's validity window.
     *
     * The wrapping key must already exist (see [prepareFingerprintKey]).
     *
     * @throws VaultLockedException when the user isn't authenticated.
     */
    fun writeFingerprintCopy(context: Context, dataKey: SecretKey) {
        val c = Cipher.getInstance(TRANSFORM)
        try {
            // Only UserNotAuthenticatedException is translated here; a missing alias or any other
            // failure propagates unchanged.
            val wrapKey = store().getKey(ALIAS, null) as SecretKey
            c.init(Cipher.ENCRYPT_MODE, wrapKey)
        } catch (e: android.security.keystore.UserNotAuthenticatedException) {
            throw VaultLockedException(e)
        }
        keystoreFile(context).writeAtomic(pack(c.iv, c.doFinal(dataKey.encoded)))
    }

    /**
     * Recover the data key from the fingerprint copy using the keystore key.
     *
     * @throws VaultLockedException when the user isn't authenticated.
     * @throws NeedPassphraseException when the copy or key is missing,
     *         invalidated or cannot unwrap.
     */
    fun unlockWithFingerprint(context: Context): SecretKey {
        val blobFile = keystoreFile(context)
        if (!blobFile.exists()) throw NeedPassphraseException()
        return try {
            val blob = blobFile.readBytes()
            val c = Cipher.getInstance(TRANSFORM)
            // A missing key is handled like a lost copy, so the passphrase path takes over.
            val wrapKey = store().getKey(ALIAS, null) as? SecretKey ?: throw NeedPassphraseException()
            c.init(
                Cipher.DECRYPT_MODE,
                wrapKey,
                GCMParameterSpec(TAG_BITS, ivOf(blob))
            )
            SecretKeySpec(c.doFinal(bodyOf(blob)), "AES")
        } catch (e: android.security.keystore.UserNotAuthenticatedException) {
            throw VaultLockedException(e)
        } catch (e: android.security.keystore.KeyPermanentlyInvalidatedException) {
            throw NeedPassphraseException(e)
        } catch (e: NeedPassphraseException) {
            // Rethrown unchanged so the catch-all below doesn't wrap it a second time.
            throw e
        } catch (e: Throwable) {
            // Any other failure, such as a corrupt file or a tag mismatch, also sends the user to
            // the passphrase.
            throw NeedPassphraseException(e)
        }
    }

    fun encrypt(dataKey: SecretKey, plain: String): ByteArray {
        val c = Cipher.getInstance(TRANSFORM).apply { init(Cipher.ENCRYPT_MODE, dataKey) }
        // Each call draws a fresh IV, so encrypting the same text twice yields different blobs.
        return pack(c.iv, c.doFinal(plain.toByteArray()))
    }

    fun decrypt(dataKey: SecretKey, blob: ByteArray): String {
        val c = Cipher.getInstance(TRANSFORM).apply {
            init(Cipher.DECRYPT_MODE, dataKey, GCMParameterSpec(TAG_BITS, ivOf(blob)))
        }
        return String(c.doFinal(bodyOf(blob)))
    }
}
