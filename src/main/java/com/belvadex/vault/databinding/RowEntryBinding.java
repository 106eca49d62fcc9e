/*
 * Wraps the row_entry layout's view tree in one object that exposes eight named views: seven found
 * by ID below the root, plus the root itself as rowRoot. The inflate overloads create the tree and
 * pass it to bind. bind checks each ID in declaration order, fails on the first one missing, and
 * builds an instance whose fields never change afterwards. Every inflate or bind call yields a new
 * instance over its own tree.
 */
package com.belvadex.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvadex.vault.R;

/** View binding for a list row ({@code row_entry}); its root is a LinearLayout. */
public final class RowEntryBinding implements ViewBinding {
    /**
     * Returned by getRoot. It is the same object that rowRoot holds, since bind passes the root
     * for both parameters.
     */
    @NonNull private final LinearLayout rootView;

    @NonNull public final TextView account;
    @NonNull public final ImageButton btnDelete;
    @NonNull public final ImageButton btnEdit;
    @NonNull public final LinearLayout colDescription;
    @NonNull public final TextView colPassword;
    @NonNull public final TextView domain;
    /**
     * Not a separate child: bind assigns the root itself here, so changes made through rowRoot and
     * through getRoot affect one and the same view.
     */
    @NonNull public final LinearLayout rowRoot;
    @NonNull public final View stripe;

    private RowEntryBinding(@NonNull LinearLayout rootView,
                      @NonNull TextView account,
                      @NonNull ImageButton btnDelete,
                      @NonNull ImageButton btnEdit,
                      @NonNull LinearLayout colDescription,
                      @NonNull TextView colPassword,
                      @NonNull TextView domain,
                      @NonNull LinearLayout rowRoot,
                      @NonNull View stripe) {
        this.rootView = rootView;
        this.account = account;
        this.btnDelete = btnDelete;
        this.btnEdit = btnEdit;
        this.colDescription = colDescription;
        this.colPassword = colPassword;
        this.domain = domain;
        this.rowRoot = rowRoot;
        this.stripe = stripe;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() { return rootView; }

    @NonNull
    public static RowEntryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowEntryBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so it returns the row's root rather than the parent,
        // and bind receives the right view. addView then attaches only when asked. A true flag
        // with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.row_entry, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static RowEntryBinding bind(@NonNull View rootView) {
        // Used only to build the error text. If btnEdit were absent, account and btnDelete would
        // pass, and the exception would name btnEdit's resource.
        int id;
        TextView account = ViewBindings.findChildViewById(rootView,
            R.id.account);
        if (account == null) { id = R.id.account; throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id)); }
        ImageButton btnDelete = ViewBindings.findChildViewById(rootView,
            R.id.btnDelete);
        if (btnDelete == null) { id = R.id.btnDelete; throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id)); }
        ImageButton btnEdit = ViewBindings.findChildViewById(rootView,
            R.id.btnEdit);
        if (btnEdit == null) { id = R.id.btnEdit; throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id)); }
        LinearLayout colDescription = ViewBindings.findChildViewById(rootView,
            R.id.colDescription);
        if (colDescription == null) { id = R.id.colDescription; throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id)); }
        TextView colPassword = ViewBindings.findChildViewById(rootView,
            R.id.colPassword);
        if (colPassword == null) { id = R.id.colPassword; throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id)); }
        TextView domain = ViewBindings.findChildViewById(rootView,
            R.id.domain);
        if (domain == null) { id = R.id.domain; throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id)); }
        // This cast runs before the stripe lookup. A root that is not a LinearLayout therefore
        // throws ClassCastException here, before stripe is ever checked.
        LinearLayout rowRoot = (LinearLayout) rootView;
        View stripe = ViewBindings.findChildViewById(rootView,
            R.id.stripe);
        if (stripe == null) { id = R.id.stripe; throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id)); }
        // The root is cast again for the first parameter, so the same view reaches the constructor
        // twice.
        return new RowEntryBinding((LinearLayout) rootView, account, btnDelete, btnEdit,
            colDescription, colPassword, domain, rowRoot, stripe);
    }
}
