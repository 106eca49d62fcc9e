package com.belvadex.vault

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.belvadex.vault.databinding.RowSecretBinding

/**
 * Lists an entry's secrets, newest first; the first row carries the current badge. A double tap
 * on a row asks [onReveal] for that row's password, and a tap on the revealed row hides it again.
 * With [editable] each row shows its remove button.
 */
class SecretAdapter(
    private val onReveal: (Secret) -> Unit,
    private val onRemove: (Secret) -> Unit,
) : RecyclerView.Adapter<SecretAdapter.Row>() {

    /** Shows the remove button on each row. */
    var editable: Boolean = true
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    companion object {
        /** Two taps on the same secret inside this window count as the reveal gesture. */
        private const val DOUBLE_TAP_MS = 700L
    }

    private var items: List<Secret> = emptyList()
    /**
     * Zero means none; revealedText stays null then, so a row with id 0 still shows the mask.
     */
    private var revealedId: Long = 0
    private var revealedText: String? = null
    private var lastTapId: Long = 0
    private var lastTapAt: Long = 0

    @SuppressLint("NotifyDataSetChanged")
    fun submit(list: List<Secret>) {
        items = list
        // A revealed secret that is no longer listed is forgotten, so its plain text is not kept.
        if (list.none { it.id == revealedId }) hideAll()
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun reveal(secret: Secret, plain: String) {
        revealedId = secret.id
        revealedText = plain
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun hideAll() {
        val wasVisible = revealedText != null
        revealedId = 0
        revealedText = null
        // Skips the redraw when nothing was shown.
        if (wasVisible) notifyDataSetChanged()
    }

    fun isRevealing(): Boolean = revealedText != null

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row =
        Row(RowSecretBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        val secret = items[position]
        val b = holder.binding
        val ctx = b.root.context
        b.date.text = Dates.full(secret.date)
        // The badge relies on the list arriving newest first.
        b.currentBadge.isVisible = position == 0

        val shown = if (secret.id == revealedId) revealedText else null
        b.password.text = shown ?: Mask.HIDDEN
        b.password.setTextColor(
            ContextCompat.getColor(ctx, if (shown != null) R.color.revealed else R.color.ink)
        )

        b.remarks.text = secret.remarks
        b.remarks.isVisible = secret.remarks.isNotBlank()

        b.root.setOnClickListener { tapped(secret) }
        b.removeSecret.isVisible = editable
        b.removeSecret.setOnClickListener { onRemove(secret) }
    }

    private fun tapped(secret: Secret) {
        // A tap on the shown row hides it and is never counted toward a double tap.
        if (secret.id == revealedId && revealedText != null) {
            hideAll()
            return
        }
        // Uptime is monotonic, so changing the wall clock cannot stretch or shrink the window.
        val now = SystemClock.uptimeMillis()
        val isDoubleTap = secret.id == lastTapId && now - lastTapAt <= DOUBLE_TAP_MS
        // A completed pair clears the record, so a third quick tap starts a new pair instead of
        // revealing again.
        lastTapId = if (isDoubleTap) 0 else secret.id
        lastTapAt = if (isDoubleTap) 0 else now
        if (isDoubleTap) onReveal(secret)
    }

    class Row(val binding: RowSecretBinding) : RecyclerView.ViewHolder(binding.root)
}
