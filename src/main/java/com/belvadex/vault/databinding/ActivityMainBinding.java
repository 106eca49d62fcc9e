/*
 * Gives the main screen typed access to the views of the activity_main layout. These are a body
 * container holding a locked pane and a vault pane, the list, an empty-state text, a hint, two
 * buttons, a floating action button and the toolbar. Callers either inflate through one of the
 * inflate methods, which finish by calling bind, or call bind on a root they already have. bind
 * resolves twelve child views by id. It returns a binding only when all twelve exist, and
 * otherwise throws NullPointerException naming the first id not found.
 */
package com.belvadex.vault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belvadex.vault.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The layout's root is typed as a CoordinatorLayout and is exposed only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public view field is non-null and final, because the private constructor is only reached
   * after every lookup in bind has succeeded.
   */
  @NonNull
  public final FrameLayout body;

  @NonNull
  public final MaterialButton btnPassphrase;

  @NonNull
  public final MaterialButton btnUnlock;

  @NonNull
  public final TextView empty;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final TextView hint;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView lockedMessage;

  @NonNull
  public final LinearLayout lockedPane;

  @NonNull
  public final TextView lockedTitle;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final LinearLayout vaultPane;

  /**
   * Private so that bind is the single path to an instance, with its null checks done first.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout body,
      @NonNull MaterialButton btnPassphrase, @NonNull MaterialButton btnUnlock,
      @NonNull TextView empty, @NonNull FloatingActionButton fab, @NonNull TextView hint,
      @NonNull RecyclerView list, @NonNull TextView lockedMessage, @NonNull LinearLayout lockedPane,
      @NonNull TextView lockedTitle, @NonNull MaterialToolbar toolbar,
      @NonNull LinearLayout vaultPane) {
    this.rootView = rootView;
    this.body = body;
    this.btnPassphrase = btnPassphrase;
    this.btnUnlock = btnUnlock;
    this.empty = empty;
    this.fab = fab;
    this.hint = hint;
    this.list = list;
    this.lockedMessage = lockedMessage;
    this.lockedPane = lockedPane;
    this.lockedTitle = lockedTitle;
    this.toolbar = toolbar;
    this.vaultPane = vaultPane;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no layout parameters from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag stops the inflater from attaching the root, while a non-null parent still
    // shapes its layout parameters.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // attachToParent set to true with a null parent ends in NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The ids are checked in name order, starting with body. If hint and vaultPane were both
      // missing, only hint would be reported.
      id = R.id.body;
      FrameLayout body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.btnPassphrase;
      MaterialButton btnPassphrase = ViewBindings.findChildViewById(rootView, id);
      if (btnPassphrase == null) {
        break missingId;
      }

      id = R.id.btnUnlock;
      MaterialButton btnUnlock = ViewBindings.findChildViewById(rootView, id);
      if (btnUnlock == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.lockedMessage;
      TextView lockedMessage = ViewBindings.findChildViewById(rootView, id);
      if (lockedMessage == null) {
        break missingId;
      }

      id = R.id.lockedPane;
      LinearLayout lockedPane = ViewBindings.findChildViewById(rootView, id);
      if (lockedPane == null) {
        break missingId;
      }

      id = R.id.lockedTitle;
      TextView lockedTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockedTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.vaultPane;
      LinearLayout vaultPane = ViewBindings.findChildViewById(rootView, id);
      if (vaultPane == null) {
        break missingId;
      }

      // The cast requires activity_main's root element to be a CoordinatorLayout; otherwise it
      // throws ClassCastException here instead of the missing-view error.
      return new ActivityMainBinding((CoordinatorLayout) rootView, body, btnPassphrase, btnUnlock,
          empty, fab, hint, list, lockedMessage, lockedPane, lockedTitle, toolbar, vaultPane);
    }
    // Only a break reaches this point, so id holds the lookup that failed. getResourceName expands
    // it to a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
