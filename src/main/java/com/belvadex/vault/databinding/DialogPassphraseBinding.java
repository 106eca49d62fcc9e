/*
 * Binds the views of the passphrase dialog layout: a text view, two text input layouts and two
 * text input edit fields. inflate builds the view tree and then calls bind. bind resolves each of
 * the five child views by id and constructs the binding only when all are present. Otherwise it
 * throws, naming the first id that was missing.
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

public final class DialogPassphraseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field is final and non-null, since bind constructs the binding only after
   * all five lookups succeed.
   */
  @NonNull
  public final TextView blurb;

  @NonNull
  public final TextInputLayout confirmBox;

  @NonNull
  public final TextInputEditText pass;

  @NonNull
  public final TextInputLayout passBox;

  @NonNull
  public final TextInputEditText passConfirm;

  private DialogPassphraseBinding(@NonNull LinearLayout rootView, @NonNull TextView blurb,
      @NonNull TextInputLayout confirmBox, @NonNull TextInputEditText pass,
      @NonNull TextInputLayout passBox, @NonNull TextInputEditText passConfirm) {
    this.rootView = rootView;
    this.blurb = blurb;
    this.confirmBox = confirmBox;
    this.pass = pass;
    this.passBox = passBox;
    this.passConfirm = passConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPassphraseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent only shapes the root's layout parameters. The root is added to the parent
   * only when attachToParent is true, and that case requires a non-null parent.
   */
  @NonNull
  public static DialogPassphraseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_passphrase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPassphraseBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Lookups go blurb, confirmBox, pass, passBox, passConfirm. If both pass and passConfirm
      // were absent, only pass would be reported.
      id = R.id.blurb;
      TextView blurb = ViewBindings.findChildViewById(rootView, id);
      if (blurb == null) {
        break missingId;
      }

      id = R.id.confirmBox;
      TextInputLayout confirmBox = ViewBindings.findChildViewById(rootView, id);
      if (confirmBox == null) {
        break missingId;
      }

      id = R.id.pass;
      TextInputEditText pass = ViewBindings.findChildViewById(rootView, id);
      if (pass == null) {
        break missingId;
      }

      id = R.id.passBox;
      TextInputLayout passBox = ViewBindings.findChildViewById(rootView, id);
      if (passBox == null) {
        break missingId;
      }

      id = R.id.passConfirm;
      TextInputEditText passConfirm = ViewBindings.findChildViewById(rootView, id);
      if (passConfirm == null) {
        break missingId;
      }

      // The root element of dialog_passphrase must be a LinearLayout, or this cast throws
      // ClassCastException.
      return new DialogPassphraseBinding((LinearLayout) rootView, blurb, confirmBox, pass, passBox,
          passConfirm);
    }
    // id still holds the lookup that broke out of the block, and getResourceName turns it into a
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
