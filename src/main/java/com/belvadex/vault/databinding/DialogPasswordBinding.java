/*
 * Gives callers typed references to the five named child views of the dialog_password layout, so
 * they need no lookups of their own. Either inflate overload builds the view tree and hands it to
 * bind. bind can also be called directly on a tree inflated elsewhere; it resolves every ID in a
 * fixed order and stops at the first one that is absent. All fields are final and set once in the
 * constructor, so one instance stays tied to one view tree.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belvadex.vault.R;

/** View binding for the password dialog ({@code dialog_password}); its root is a LinearLayout. */
public final class DialogPasswordBinding implements ViewBinding {
    /**
     * The layout's top view, returned by getRoot. bind casts whatever root it receives to
     * LinearLayout, so a root of another type fails there with ClassCastException.
     */
    @NonNull private final LinearLayout rootView;

    @NonNull public final TextView dateLine;
    @NonNull public final TextInputEditText password;
    @NonNull public final TextInputLayout passwordBox;
    @NonNull public final TextInputEditText remarks;
    @NonNull public final TextInputLayout remarksBox;

    private DialogPasswordBinding(@NonNull LinearLayout rootView,
                      @NonNull TextView dateLine,
                      @NonNull TextInputEditText password,
                      @NonNull TextInputLayout passwordBox,
                      @NonNull TextInputEditText remarks,
                      @NonNull TextInputLayout remarksBox) {
        this.rootView = rootView;
        this.dateLine = dateLine;
        this.password = password;
        this.passwordBox = passwordBox;
        this.remarks = remarks;
        this.remarksBox = remarksBox;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() { return rootView; }

    @NonNull
    public static DialogPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflated root gets no layout params from a container, so its size
        // attributes only take effect once it is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPasswordBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the inflater returns the layout's own root rather
        // than the parent. Attaching, if asked for, happens on the next line. A true flag with a
        // null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.dialog_password, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static DialogPasswordBinding bind(@NonNull View rootView) {
        // Holds the ID only so the exception message can name it. For example, a tree lacking
        // remarksBox passes the first four checks and then throws naming only that ID.
        int id;
        TextView dateLine = ViewBindings.findChildViewById(rootView,
            R.id.dateLine);
        if (dateLine == null) { id = R.id.dateLine; throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id)); }
        TextInputEditText password = ViewBindings.findChildViewById(rootView,
            R.id.password);
        if (password == null) { id = R.id.password; throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id)); }
        TextInputLayout passwordBox = ViewBindings.findChildViewById(rootView,
            R.id.passwordBox);
        if (passwordBox == null) { id = R.id.passwordBox; throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id)); }
        TextInputEditText remarks = ViewBindings.findChildViewById(rootView,
            R.id.remarks);
        if (remarks == null) { id = R.id.remarks; throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id)); }
        TextInputLayout remarksBox = ViewBindings.findChildViewById(rootView,
            R.id.remarksBox);
        if (remarksBox == null) { id = R.id.remarksBox; throw new NullPointerException(
            "Missing required view with ID: " + rootView.getResources().getResourceName(id)); }
        return new DialogPasswordBinding((LinearLayout) rootView, dateLine, password,
            passwordBox, remarks, remarksBox);
    }
}
