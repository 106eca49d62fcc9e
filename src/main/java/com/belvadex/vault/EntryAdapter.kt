package com.belvadex.vault

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.belvadex.vault.databinding.RowEntryBinding

/** One line per account: domain, account, password.
 *
 * The password is masked. Tapping it twice within [DOUBLE_TAP_MS] asks for it to be
 * revealed; tapping a revealed password masks it again. */
class EntryAdapter(
    private val onOpen: (Entry) -> Unit,
    private val onReveal: (Entry) -> Unit,
    private val onEdit: (Entry) -> Unit,
    private val onDelete: (Entry) -> Unit,
) : RecyclerView.Adapter<EntryAdapter.Row>() {

    private var items: List<Entry> = emptyList()
    private var revealedId: Long = 0
    private var revealedText: String? = null

    // The pending first tap: which entry, which column and when. A second tap only
    // counts when it hits the same entry and column in time.
    private var lastTapId: Long = 0
    private var lastTapColumn: Int = 0
    private var lastTapAt: Long = 0

    fun submit(list: List<Entry>) {
        items = list
        // Keep the reveal only while the entry it belongs to is still in the list.
        if (list.any { it.id == revealedId }) notifyDataSetChanged()
        else { revealedId = 0; revealedText = null; notifyDataSetChanged() }
    }

    /** Show [plain] for [entry]'s password. */
    fun reveal(entry: Entry, plain: String) {
        revealedId = entry.id; revealedText = plain
        notifyDataSetChanged()
    }

    /** Re-mask everything. */
    fun hideAll() {
        // Rebinds only when a password was actually shown.
        val was = revealedText != null
        revealedId = 0; revealedText = null
        if (was) notifyDataSetChanged()
    }

    val isRevealing: Boolean get() = revealedText != null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(RowEntryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Row, position: Int) {
        val entry = items[position]
        val binding = holder.binding
        val ctx = binding.root.context
        binding.domain.text = entry.domain
        binding.account.text = entry.account

        // Rows are recycled, so every bind must set both text and colour; only the row whose id
        // matches revealedId may show plain text.
        val shown = if (revealedId == entry.id) revealedText else null
        binding.colPassword.text = when {
            shown != null -> shown
            entry.current == null -> ctx.getString(R.string.no_password_yet)
            else -> Mask.HIDDEN
        }
        binding.colPassword.setTextColor(
            ContextCompat.getColor(
                ctx,
                when {
                    shown != null -> R.color.revealed
                    entry.current == null -> R.color.ink_faint
                    else -> R.color.ink
                }))

        binding.colDescription.setOnClickListener { tapped(entry, COL_DESCRIPTION) }
        binding.colPassword.setOnClickListener { tapped(entry, COL_PASSWORD) }
        // A pending tap must not pair with a tap made after editing or deleting.
        binding.btnEdit.setOnClickListener { forgetPendingTap(); onEdit(entry) }
        binding.btnDelete.setOnClickListener { forgetPendingTap(); onDelete(entry) }

        binding.btnEdit.visibility = View.VISIBLE
        binding.btnDelete.visibility = View.VISIBLE
    }

    /** Double-tap gesture on two columns. Descriptive taps never reveal a credential;
     * the password column keeps its masked double-tap escape. */
    private fun tapped(entry: Entry, column: Int) {
        // A single tap on a revealed password masks it at once and starts no pending tap.
        if (column == COL_PASSWORD && revealedId == entry.id && revealedText != null) {
            hideAll()
            return
        }

        // Uptime is monotonic, so wall-clock changes cannot stretch or shrink the window.
        val now = SystemClock.uptimeMillis()
        val isSecondTap = entry.id == lastTapId
                && column == lastTapColumn
                && now - lastTapAt <= DOUBLE_TAP_MS
        if (isSecondTap) {
            // Cleared so a third quick tap starts a fresh pair instead of firing again.
            forgetPendingTap()
            if (column == COL_PASSWORD) {
                // With no secret saved, the double tap is consumed and nothing is revealed.
                if (entry.current != null) onReveal(entry)
            } else {
                onOpen(entry)
            }
        } else {
            lastTapId = entry.id; lastTapColumn = column; lastTapAt = now
        }
    }

    private fun forgetPendingTap() {
        lastTapId = 0; lastTapColumn = 0; lastTapAt = 0
    }

    companion object {
        private const val DOUBLE_TAP_MS = 700L
        private const val COL_DESCRIPTION = 1
        private const val COL_PASSWORD = 2
    }

    class Row(val binding: RowEntryBinding) : RecyclerView.ViewHolder(binding.root)
}
