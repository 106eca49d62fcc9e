/*
 * Gives the entry screen's code typed references to the views of the activity_entry layout, so
 * callers need no id lookups of their own. The inflate methods inflate the layout and pass its
 * root to bind; bind can also be called directly on a root that is already inflated. bind looks up
 * fourteen child views by id in a fixed order. It builds the binding only when every one is found,
 * and otherwise throws with the name of the first id that failed. Every field is final, so an
 * instance stays tied to one inflated view tree for its whole life.
 */
package com.belvadex.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belvadex.vault.R;

public final class ActivityEntryBinding implements ViewBinding {
  /**
   * Private and returned through getRoot, which narrows the interface's View return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * None of the public view fields is ever null, because bind constructs the binding only after
   * each lookup has returned a view.
   */
  @NonNull
  public final TextInputEditText account;

  @NonNull
  public final TextInputLayout accountBox;

  @NonNull
  public final MaterialButton btnAddPassword;

  @NonNull
  public final MaterialButton btnDelete;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final TextView created;

  @NonNull
  public final TextView dataHint;

  @NonNull
  public final TextView dataLabel;

  @NonNull
  public final TextInputEditText domain;

  @NonNull
  public final TextInputLayout domainBox;

  @NonNull
  public final TextView noData;

  @NonNull
  public final TextView readOnlyNote;

  @NonNull
  public final RecyclerView secretList;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private ActivityEntryBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText account,
      @NonNull TextInputLayout accountBox, @NonNull MaterialButton btnAddPassword,
      @NonNull MaterialButton btnDelete, @NonNull MaterialButton btnSave,
      @NonNull TextView created, @NonNull TextView dataHint, @NonNull TextView dataLabel,
      @NonNull TextInputEditText domain, @NonNull TextInputLayout domainBox,
      @NonNull TextView noData, @NonNull TextView readOnlyNote, @NonNull RecyclerView secretList,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.account = account;
    this.accountBox = accountBox;
    this.btnAddPassword = btnAddPassword;
    this.btnDelete = btnDelete;
    this.btnSave = btnSave;
    this.created = created;
    this.dataHint = dataHint;
    this.dataLabel = dataLabel;
    this.domain = domain;
    this.domainBox = domainBox;
    this.noData = noData;
    this.readOnlyNote = readOnlyNote;
    this.secretList = secretList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout parameters from a container and is attached
   * to nothing.
   */
  @NonNull
  public static ActivityEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the inflater still builds layout
    // parameters suited to that parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_entry, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEntryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Lookups run in id-name order. If both domain and toolbar were absent, the block would exit
      // at domain, and the error would name only that id.
      id = R.id.account;
      TextInputEditText account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.accountBox;
      TextInputLayout accountBox = ViewBindings.findChildViewById(rootView, id);
      if (accountBox == null) {
        break missingId;
      }

      id = R.id.btnAddPassword;
      MaterialButton btnAddPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPassword == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      MaterialButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.created;
      TextView created = ViewBindings.findChildViewById(rootView, id);
      if (created == null) {
        break missingId;
      }

      id = R.id.dataHint;
      TextView dataHint = ViewBindings.findChildViewById(rootView, id);
      if (dataHint == null) {
        break missingId;
      }

      id = R.id.dataLabel;
      TextView dataLabel = ViewBindings.findChildViewById(rootView, id);
      if (dataLabel == null) {
        break missingId;
      }

      id = R.id.domain;
      TextInputEditText domain = ViewBindings.findChildViewById(rootView, id);
      if (domain == null) {
        break missingId;
      }

      id = R.id.domainBox;
      TextInputLayout domainBox = ViewBindings.findChildViewById(rootView, id);
      if (domainBox == null) {
        break missingId;
      }

      id = R.id.noData;
      TextView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.readOnlyNote;
      TextView readOnlyNote = ViewBindings.findChildViewById(rootView, id);
      if (readOnlyNote == null) {
        break missingId;
      }

      id = R.id.secretList;
      RecyclerView secretList = ViewBindings.findChildViewById(rootView, id);
      if (secretList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; any other root type fails
      // here with ClassCastException rather than the missing-view error.
      return new ActivityEntryBinding((LinearLayout) rootView, account, accountBox, btnAddPassword,
          btnDelete, btnSave, created, dataHint, dataLabel, domain, domainBox, noData, readOnlyNote,
          secretList, toolbar);
    }
    // Reached only through a break, so id still holds the lookup that failed. getResourceName
    // gives it in package:type/name form, for example com.belvadex.vault:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is raised at bind time, so a layout without a required view cannot yield a
    // binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
