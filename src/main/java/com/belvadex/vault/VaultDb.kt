package com.belvadex.vault

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.time.LocalDate
import javax.crypto.SecretKey

/**
 * SQLite access to the vault database. A process-wide singleton; the key comes from [Session]
 * on each call. Domain, account and remarks are stored encrypted with that key, and password
 * bytes are stored as given.
 */
class VaultDb private constructor(context: Context) : SQLiteOpenHelper(
    context.applicationContext,
    DB_NAME,
    null,
    DB_VERSION,
) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE entries (
                id           INTEGER PRIMARY KEY AUTOINCREMENT,
                date_created INTEGER NOT NULL,
                domain       BLOB    NOT NULL,
                account      BLOB    NOT NULL
            )
            """.trimIndent()
        )
        db.execSQL(
            """
            CREATE TABLE secrets (
                id       INTEGER PRIMARY KEY AUTOINCREMENT,
                entry_id INTEGER NOT NULL,
                date     INTEGER NOT NULL,
                password BLOB    NOT NULL,
                remarks  BLOB    NOT NULL
            )
            """.trimIndent()
        )
        // Serves the entry_id lookups in secrets() and the deletes.
        db.execSQL("CREATE INDEX idx_secrets_entry ON secrets(entry_id)")
    }

    /** No migrations yet. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    // ---- read ----

    /** The newest secret of each entry, keyed by entry id. */
    private fun currentSecrets(key: SecretKey): Map<Long, Secret> {
        val map = HashMap<Long, Secret>()
        // Same-day secrets are ordered by higher id, meaning inserted later. This reads every
        // secret of every entry.
        readableDatabase.query(
            "secrets", null, null, null, null, null, "date DESC, id DESC"
        ).use { c ->
            while (c.moveToNext()) {
                val entryId = c.getLong(c.getColumnIndexOrThrow("entry_id"))
                // Rows come newest first, so the first one seen per entry is its current secret.
                if (!map.containsKey(entryId)) {
                    map[entryId] = Secret(
                        id = c.getLong(c.getColumnIndexOrThrow("id")),
                        entryId = entryId,
                        date = LocalDate.ofEpochDay(c.getLong(c.getColumnIndexOrThrow("date"))),
                        password = c.getBlob(c.getColumnIndexOrThrow("password")),
                        remarks = Crypto.decrypt(key, c.getBlob(c.getColumnIndexOrThrow("remarks"))),
                    )
                }
            }
        }
        return map
    }

    /**
     * Every entry with its fields decrypted and only its newest secret, sorted by domain and then
     * account, ignoring case.
     */
    fun entries(): List<Entry> {
        // Throws VaultLockedException before any query when the session is locked.
        val key = Session.key()
        val current = currentSecrets(key)
        val out = mutableListOf<Entry>()
        readableDatabase.query(
            "entries", null, null, null, null, null, "id ASC"
        ).use { c ->
            while (c.moveToNext()) {
                val id = c.getLong(c.getColumnIndexOrThrow("id"))
                out += Entry(
                    id = id,
                    dateCreated = LocalDate.ofEpochDay(c.getLong(c.getColumnIndexOrThrow("date_created"))),
                    domain = Crypto.decrypt(key, c.getBlob(c.getColumnIndexOrThrow("domain"))),
                    account = Crypto.decrypt(key, c.getBlob(c.getColumnIndexOrThrow("account"))),
                    secrets = listOfNotNull(current[id]),
                )
            }
        }
        // Domain and account are encrypted blobs, so SQL cannot order by them; sorting happens
        // after decryption.
        return out.sortedWith(
            compareBy<Entry, String>(String.CASE_INSENSITIVE_ORDER) { it.domain }
                .thenBy(String.CASE_INSENSITIVE_ORDER) { it.account }
        )
    }

    fun find(id: Long): Entry? {
        val key = Session.key()
        return readableDatabase.query(
            "entries", null, "id = ?", arrayOf(id.toString()), null, null, null
        ).use { c ->
            if (!c.moveToFirst()) return null
            Entry(
                id = c.getLong(c.getColumnIndexOrThrow("id")),
                dateCreated = LocalDate.ofEpochDay(c.getLong(c.getColumnIndexOrThrow("date_created"))),
                domain = Crypto.decrypt(key, c.getBlob(c.getColumnIndexOrThrow("domain"))),
                account = Crypto.decrypt(key, c.getBlob(c.getColumnIndexOrThrow("account"))),
                secrets = secrets(id),
            )
        }
    }

    /** The history, newest first. */
    fun secrets(entryId: Long): List<Secret> {
        val key = Session.key()
        val out = mutableListOf<Secret>()
        readableDatabase.query(
            "secrets", null, "entry_id = ?", arrayOf(entryId.toString()),
            null, null, "date DESC, id DESC"
        ).use { c ->
            while (c.moveToNext()) {
                out += Secret(
                    id = c.getLong(c.getColumnIndexOrThrow("id")),
                    entryId = entryId,
                    date = LocalDate.ofEpochDay(c.getLong(c.getColumnIndexOrThrow("date"))),
                    password = c.getBlob(c.getColumnIndexOrThrow("password")),
                    remarks = Crypto.decrypt(key, c.getBlob(c.getColumnIndexOrThrow("remarks"))),
                )
            }
        }
        return out
    }

    /**
     * Needs no key, so it works while the vault is locked.
     */
    fun count(): Int = readableDatabase.rawQuery(
        "SELECT COUNT(*) FROM entries", null
    ).use { if (it.moveToFirst()) it.getInt(0) else 0 }

    // ---- write ----

    /** Inserts or updates the entry and replaces its secret history in one transaction. */
    fun save(entry: Entry): Long {
        val key = Session.key()
        return writableDatabase.run {
            // If anything throws before setTransactionSuccessful, for example encryption,
            // endTransaction rolls back all the writes.
            beginTransaction()
            try {
                val values = ContentValues().apply {
                    // Dates are stored as day counts since the epoch and read back with
                    // ofEpochDay.
                    put("date_created", entry.dateCreated.toEpochDay())
                    put("domain", Crypto.encrypt(key, entry.domain))
                    put("account", Crypto.encrypt(key, entry.account))
                }
                // An id of 0 marks an entry not yet stored; insert returns the new row id.
                val entryId = if (entry.id == 0L) {
                    insert("entries", null, values)
                } else {
                    update("entries", values, "id = ?", arrayOf(entry.id.toString()))
                    entry.id
                }
                // The history is replaced wholesale: every secret gets a fresh row id, and each
                // secret's own id and entryId are ignored in favour of entryId. It arrives newest
                // first and is written oldest first, so row ids grow with recency.
                delete("secrets", "entry_id = ?", arrayOf(entryId.toString()))
                for (secret in entry.secrets.asReversed()) {
                    insert("secrets", null, ContentValues().apply {
                        put("entry_id", entryId)
                        put("date", secret.date.toEpochDay())
                        put("password", secret.password)
                        put("remarks", Crypto.encrypt(key, secret.remarks))
                    })
                }
                setTransactionSuccessful()
                entryId
            } finally {
                endTransaction()
            }
        }
    }

    fun delete(id: Long) {
        writableDatabase.run {
            beginTransaction()
            try {
                // No foreign key links the tables, so the secrets are removed explicitly.
                delete("secrets", "entry_id = ?", arrayOf(id.toString()))
                delete("entries", "id = ?", arrayOf(id.toString()))
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
    }

    /** Erases every entry and its history. It cannot be undone. */
    fun wipe() {
        writableDatabase.run {
            beginTransaction()
            try {
                delete("secrets", null, null)
                delete("entries", null, null)
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
    }

    companion object {
        private const val DB_NAME = "vault.db"
        private const val DB_VERSION = 1

        @Volatile
        private var instance: VaultDb? = null

        /** One instance for the whole process. */
        fun get(context: Context): VaultDb =
            instance ?: synchronized(this) {
                // Checked again under the lock, so two threads racing here still create only one
                // instance.
                instance ?: VaultDb(context).also { instance = it }
            }
    }
}
