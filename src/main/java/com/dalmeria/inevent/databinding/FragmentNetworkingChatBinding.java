/*
 * Binds the fragment_networking_chat layout, whose RecyclerRefreshLayout root is also exposed as
 * pullToRefreshLayout, to a send-message button container, an empty-chat layout and a
 * RecyclerView. The inflate overloads create the tree detached and hand it to bind, which finds
 * the three children in order and throws naming the first absent one. Only bind calls the private
 * constructor.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dalmeria.inevent.R;

public final class FragmentNetworkingChatBinding implements ViewBinding {
  @NonNull
  private final RecyclerRefreshLayout rootView;

  @NonNull
  public final LinearLayout buttonSendMessage;

  @NonNull
  public final LinearLayout layoutNoChat;

  /**
   * Shares its instance with the private root, so refresh calls on this field act on the same view
   * that getRoot() returns.
   */
  @NonNull
  public final RecyclerRefreshLayout pullToRefreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentNetworkingChatBinding(@NonNull RecyclerRefreshLayout rootView,
      @NonNull LinearLayout buttonSendMessage, @NonNull LinearLayout layoutNoChat,
      @NonNull RecyclerRefreshLayout pullToRefreshLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.buttonSendMessage = buttonSendMessage;
    this.layoutNoChat = layoutNoChat;
    this.pullToRefreshLayout = pullToRefreshLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNetworkingChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNetworkingChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag stays false so that bind receives the layout root. addView below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_networking_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNetworkingChatBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      LinearLayout buttonSendMessage = ViewBindings.findChildViewById(rootView, R.id.buttonSendMessage);
      if (buttonSendMessage == null) {
        id = R.id.buttonSendMessage;
        break missingId;
      }

      LinearLayout layoutNoChat = ViewBindings.findChildViewById(rootView, R.id.layoutNoChat);
      if (layoutNoChat == null) {
        id = R.id.layoutNoChat;
        break missingId;
      }

      // Taken from the root, so this step has no null check. Its place between the lookups does
      // not change which id is reported, because the cast either succeeds or throws
      // ClassCastException instead of breaking out.
      RecyclerRefreshLayout pullToRefreshLayout = (RecyclerRefreshLayout) rootView;

      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
      if (recyclerView == null) {
        id = R.id.recyclerView;
        break missingId;
      }

      // All three lookups succeeded, so every field is non-null.
      return new FragmentNetworkingChatBinding((RecyclerRefreshLayout) rootView, buttonSendMessage,
          layoutNoChat, pullToRefreshLayout, recyclerView);
    }
    // For example, if layoutNoChat is absent, the message ends in :id/layoutNoChat and
    // recyclerView is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
