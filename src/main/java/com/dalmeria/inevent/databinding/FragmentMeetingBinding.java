/*
 * Binds the fragment_meeting layout, whose root is a RecyclerRefreshLayout, to typed fields for
 * its views. These include the action and people ExtendViews, the interactions GridLayout, three
 * MenuItemViews, the meeting text views, a ScrollView and the no-content area. inflate builds the
 * tree and calls bind. bind performs eighteen id lookups in alphabetical order of field name and
 * takes pullToRefreshLayout by casting the root, in its alphabetical slot. It either returns a
 * binding with every field set or throws for the first id it cannot find.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dalmeria.inevent.R;
import com.dalmeria.view.ExpandableListView;
import com.dalmeria.view.MenuItemView;
import com.dalmeria.view.NewTextView;
import com.mauriciogiordano.extendview.ExtendView;

public final class FragmentMeetingBinding implements ViewBinding {
  @NonNull
  private final RecyclerRefreshLayout rootView;

  /**
   * Both this and layoutPeople are ExtendView instances found by id, so code that needs either
   * must go through the right field.
   */
  @NonNull
  public final ExtendView actions;

  @NonNull
  public final GridLayout activityInteractionsGrid;

  @NonNull
  public final MenuItemView cancel;

  @NonNull
  public final ImageView imagePlaceholder;

  @NonNull
  public final MenuItemView invite;

  @NonNull
  public final RelativeLayout layoutNoContent;

  @NonNull
  public final ExtendView layoutPeople;

  @NonNull
  public final ExpandableListView listPeople;

  @NonNull
  public final LinearLayout majorLayout;

  @NonNull
  public final NewTextView meetingDuration;

  @NonNull
  public final NewTextView meetingHost;

  @NonNull
  public final NewTextView meetingHostAndGuestsIcon;

  @NonNull
  public final NewTextView meetingPlace;

  @NonNull
  public final NewTextView meetingPlaceIcon;

  /**
   * This is the same object as rootView, taken by cast in bind and not by lookup.
   */
  @NonNull
  public final RecyclerRefreshLayout pullToRefreshLayout;

  @NonNull
  public final MenuItemView save;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final NewTextView textMessage;

  @NonNull
  public final NewTextView textTitle;

  /**
   * The twenty arguments follow field order. Several neighbours share a type, such as the
   * NewTextViews meetingHost, meetingPlace, textMessage and textTitle. Swapping two of these in
   * the call from bind would compile but bind the wrong views, so the argument list and this
   * signature must change together.
   */
  private FragmentMeetingBinding(@NonNull RecyclerRefreshLayout rootView,
      @NonNull ExtendView actions, @NonNull GridLayout activityInteractionsGrid,
      @NonNull MenuItemView cancel, @NonNull ImageView imagePlaceholder,
      @NonNull MenuItemView invite, @NonNull RelativeLayout layoutNoContent,
      @NonNull ExtendView layoutPeople, @NonNull ExpandableListView listPeople,
      @NonNull LinearLayout majorLayout, @NonNull NewTextView meetingDuration,
      @NonNull NewTextView meetingHost, @NonNull NewTextView meetingHostAndGuestsIcon,
      @NonNull NewTextView meetingPlace, @NonNull NewTextView meetingPlaceIcon,
      @NonNull RecyclerRefreshLayout pullToRefreshLayout, @NonNull MenuItemView save,
      @NonNull ScrollView scrollView, @NonNull NewTextView textMessage,
      @NonNull NewTextView textTitle) {
    this.rootView = rootView;
    this.actions = actions;
    this.activityInteractionsGrid = activityInteractionsGrid;
    this.cancel = cancel;
    this.imagePlaceholder = imagePlaceholder;
    this.invite = invite;
    this.layoutNoContent = layoutNoContent;
    this.layoutPeople = layoutPeople;
    this.listPeople = listPeople;
    this.majorLayout = majorLayout;
    this.meetingDuration = meetingDuration;
    this.meetingHost = meetingHost;
    this.meetingHostAndGuestsIcon = meetingHostAndGuestsIcon;
    this.meetingPlace = meetingPlace;
    this.meetingPlaceIcon = meetingPlaceIcon;
    this.pullToRefreshLayout = pullToRefreshLayout;
    this.save = save;
    this.scrollView = scrollView;
    this.textMessage = textMessage;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public RecyclerRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, because the root is added to it after
    // inflation.
    View root = inflater.inflate(R.layout.fragment_meeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeetingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookup order decides which missing view is reported. For example, if both cancel and save
      // are absent, the break at cancel happens first, and save is never checked.
      id = R.id.actions;
      ExtendView actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.activityInteractionsGrid;
      GridLayout activityInteractionsGrid = ViewBindings.findChildViewById(rootView, id);
      if (activityInteractionsGrid == null) {
        break missingId;
      }

      id = R.id.cancel;
      MenuItemView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.imagePlaceholder;
      ImageView imagePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (imagePlaceholder == null) {
        break missingId;
      }

      id = R.id.invite;
      MenuItemView invite = ViewBindings.findChildViewById(rootView, id);
      if (invite == null) {
        break missingId;
      }

      id = R.id.layoutNoContent;
      RelativeLayout layoutNoContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoContent == null) {
        break missingId;
      }

      id = R.id.layoutPeople;
      ExtendView layoutPeople = ViewBindings.findChildViewById(rootView, id);
      if (layoutPeople == null) {
        break missingId;
      }

      id = R.id.listPeople;
      ExpandableListView listPeople = ViewBindings.findChildViewById(rootView, id);
      if (listPeople == null) {
        break missingId;
      }

      id = R.id.majorLayout;
      LinearLayout majorLayout = ViewBindings.findChildViewById(rootView, id);
      if (majorLayout == null) {
        break missingId;
      }

      id = R.id.meetingDuration;
      NewTextView meetingDuration = ViewBindings.findChildViewById(rootView, id);
      if (meetingDuration == null) {
        break missingId;
      }

      id = R.id.meetingHost;
      NewTextView meetingHost = ViewBindings.findChildViewById(rootView, id);
      if (meetingHost == null) {
        break missingId;
      }

      id = R.id.meetingHostAndGuestsIcon;
      NewTextView meetingHostAndGuestsIcon = ViewBindings.findChildViewById(rootView, id);
      if (meetingHostAndGuestsIcon == null) {
        break missingId;
      }

      id = R.id.meetingPlace;
      NewTextView meetingPlace = ViewBindings.findChildViewById(rootView, id);
      if (meetingPlace == null) {
        break missingId;
      }

      id = R.id.meetingPlaceIcon;
      NewTextView meetingPlaceIcon = ViewBindings.findChildViewById(rootView, id);
      if (meetingPlaceIcon == null) {
        break missingId;
      }

      // The cast sits between the meetingPlaceIcon and save lookups. If the root is not a
      // RecyclerRefreshLayout, ClassCastException is thrown here only when all fourteen earlier
      // lookups succeed. If one of them fails first, the missing-view exception wins.
      RecyclerRefreshLayout pullToRefreshLayout = (RecyclerRefreshLayout) rootView;

      id = R.id.save;
      MenuItemView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      // This ScrollView is a descendant of the refresh root, not the root. findChildViewById does
      // not match the root view itself.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.textMessage;
      NewTextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      // This is the last lookup. If only textTitle is absent, all seventeen earlier lookups
      // succeed, and the exception names textTitle.
      id = R.id.textTitle;
      NewTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // rootView and pullToRefreshLayout are passed as the same object. The root is cast again
      // here, which is consistent with the earlier cast.
      return new FragmentMeetingBinding((RecyclerRefreshLayout) rootView, actions,
          activityInteractionsGrid, cancel, imagePlaceholder, invite, layoutNoContent, layoutPeople,
          listPeople, majorLayout, meetingDuration, meetingHost, meetingHostAndGuestsIcon,
          meetingPlace, meetingPlaceIcon, pullToRefreshLayout, save, scrollView, textMessage,
          textTitle);
    }
    // id is left at the last id assigned before the break, which is always the failing lookup's
    // id, never the refresh root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
