/*
 * Gives direct access to the row_secret layout's views: five TextViews found by ID, plus the root
 * LinearLayout, which is stored both as rootView and as secretRoot. inflate builds the tree and
 * delegates to bind. bind looks up the IDs in order, throws on the first one absent, and only then
 * casts the root and constructs the binding. Nothing is cached or reassigned, so each bind call
 * returns a new instance over the tree it was given.
 */
package com.belvadex.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvadex.vault.R;

/** View binding for a password row ({@code row_secret}); its root is a LinearLayout. */
public final class RowSecretBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull public final TextView currentBadge;
    @NonNull public final TextView date;
    @NonNull public final TextView password;
    @NonNull public final TextView remarks;
    @NonNull public final TextView removeSecret;
    /**
     * Refers to the same view as rootView, because bind assigns the cast root to both.
     */
    @NonNull public final LinearLayout secretRoot;

    private RowSecretBinding(@NonNull LinearLayout rootView,
                      @NonNull TextView currentBadge,
                      @NonNull TextView date,
                      @NonNull TextView password,
                      @NonNull TextView remarks,
                      @NonNull TextView removeSecret,
                      @NonNull LinearLayout secretRoot) {
        this.rootView = rootView;
        this.currentBadge = currentBadge;
        this.date = date;
        this.password = password;
        this.remarks = remarks;
        this.removeSecret = removeSecret;
        this.secretRoot = secretRoot;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() { return rootView; }

    @NonNull
    public static RowSecretBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowSecretBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view as the row's own root, which
        // bind needs. Attaching to the parent is done separately, and only when requested.
        View root = inflater.inflate(R.layout.row_secret, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static RowSecretBinding bind(@NonNull View rootView) {
        // Carries the failing ID into the message only. For example, a tree whose password view is
        // missing passes currentBadge and date and then throws naming password.
        int id;
        TextView currentBadge = ViewBindings.findChildViewById(rootView,
            R.id.currentBadge);
        if (currentBadge == null) { id = R.id.currentBadge; throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id)); }
        TextView date = ViewBindings.findChildViewById(rootView,
            R.id.date);
        if (date == null) { id = R.id.date; throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id)); }
        TextView password = ViewBindings.findChildViewById(rootView,
            R.id.password);
        if (password == null) { id = R.id.password; throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id)); }
        TextView remarks = ViewBindings.findChildViewById(rootView,
            R.id.remarks);
        if (remarks == null) { id = R.id.remarks; throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id)); }
        TextView removeSecret = ViewBindings.findChildViewById(rootView,
            R.id.removeSecret);
        if (removeSecret == null) { id = R.id.removeSecret; throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id)); }
        // The cast comes after all five lookups, so a missing ID is reported with
        // NullPointerException before any ClassCastException for a wrong root type.
        LinearLayout secretRoot = (LinearLayout) rootView;
        return new RowSecretBinding((LinearLayout) rootView, currentBadge, date, password,
            remarks, removeSecret, secretRoot);
    }
}
