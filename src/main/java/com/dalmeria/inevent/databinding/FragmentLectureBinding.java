/*
 * Binds the lecture screen layout to typed view references. A static inflate call inflates the
 * layout and hands its root to bind, which looks up each required child by id. It fails on the
 * first child that is absent and otherwise builds one holder whose fields are all final. The root
 * must be a RecyclerRefreshLayout, and it serves both as the value of getRoot and as the
 * pullToRefreshLayout field. Callers either call inflate, or call bind on a view already inflated
 * from the same layout; each new view tree needs a new holder, since fields are set only once.
 */
package com.dalmeria.inevent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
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
import com.dalmeria.view.RowLayout;
import com.mauriciogiordano.extendview.ExtendView;

/**
 * Holds one final reference per required view of the lecture layout. Instances come only from
 * bind, after every lookup has returned a view, so no field of a built instance is null.
 */
public final class FragmentLectureBinding implements ViewBinding {
  /**
   * The root is kept privately and exposed through getRoot; bind stores the same object in
   * pullToRefreshLayout.
   */
  @NonNull
  private final RecyclerRefreshLayout rootView;

  @NonNull
  public final MenuItemView actionAddCalendar;

  /**
   * Typed as ExtendView rather than MenuItemView, like actionStaff and the layout* fields, so the
   * view under this id must be assignable to ExtendView when bind assigns it.
   */
  @NonNull
  public final ExtendView actionAttendee;

  @NonNull
  public final MenuItemView actionDelay;

  @NonNull
  public final MenuItemView actionDownloadMaterial;

  @NonNull
  public final MenuItemView actionEdit;

  @NonNull
  public final MenuItemView actionInscribe;

  @NonNull
  public final MenuItemView actionMaterial;

  @NonNull
  public final MenuItemView actionReminder;

  @NonNull
  public final MenuItemView actionSeeComments;

  @NonNull
  public final MenuItemView actionSeePeople;

  @NonNull
  public final MenuItemView actionSeeQuestions;

  @NonNull
  public final MenuItemView actionSeeQuizzes;

  @NonNull
  public final MenuItemView actionSendFeedback;

  @NonNull
  public final MenuItemView actionSendMessage;

  @NonNull
  public final MenuItemView actionShare;

  @NonNull
  public final ExtendView actionStaff;

  @NonNull
  public final MenuItemView actionWatchStream;

  /**
   * This is the androidx GridLayout imported above, so the layout must use that class for this id;
   * android.widget.GridLayout would fail the assignment in bind.
   */
  @NonNull
  public final GridLayout activityInteractionsGrid;

  @NonNull
  public final ExtendView headerDescription;

  @NonNull
  public final ExtendView layoutSpeakers;

  @NonNull
  public final ExtendView layoutSponsors;

  @NonNull
  public final ExtendView layoutTracks;

  @NonNull
  public final WebView lectureDescription;

  @NonNull
  public final NewTextView lectureDescriptionTitle;

  @NonNull
  public final NewTextView lectureName;

  @NonNull
  public final NewTextView lecturePlace;

  @NonNull
  public final ExpandableListView listSpeakers;

  @NonNull
  public final ExpandableListView listSponsors;

  @NonNull
  public final LinearLayout majorLayout;

  @NonNull
  public final GridLayout organizerToolsGrid;

  /**
   * Same object as rootView, obtained by a cast in bind rather than by an id lookup.
   */
  @NonNull
  public final RecyclerRefreshLayout pullToRefreshLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RowLayout tracks;

  /**
   * Private, so instances can only be created through bind once every view has been found; it
   * stores the references as given and checks nothing itself.
   */
  private FragmentLectureBinding(@NonNull RecyclerRefreshLayout rootView,
      @NonNull MenuItemView actionAddCalendar, @NonNull ExtendView actionAttendee,
      @NonNull MenuItemView actionDelay, @NonNull MenuItemView actionDownloadMaterial,
      @NonNull MenuItemView actionEdit, @NonNull MenuItemView actionInscribe,
      @NonNull MenuItemView actionMaterial, @NonNull MenuItemView actionReminder,
      @NonNull MenuItemView actionSeeComments, @NonNull MenuItemView actionSeePeople,
      @NonNull MenuItemView actionSeeQuestions, @NonNull MenuItemView actionSeeQuizzes,
      @NonNull MenuItemView actionSendFeedback, @NonNull MenuItemView actionSendMessage,
      @NonNull MenuItemView actionShare, @NonNull ExtendView actionStaff,
      @NonNull MenuItemView actionWatchStream, @NonNull GridLayout activityInteractionsGrid,
      @NonNull ExtendView headerDescription, @NonNull ExtendView layoutSpeakers,
      @NonNull ExtendView layoutSponsors, @NonNull ExtendView layoutTracks,
      @NonNull WebView lectureDescription, @NonNull NewTextView lectureDescriptionTitle,
      @NonNull NewTextView lectureName, @NonNull NewTextView lecturePlace,
      @NonNull ExpandableListView listSpeakers, @NonNull ExpandableListView listSponsors,
      @NonNull LinearLayout majorLayout, @NonNull GridLayout organizerToolsGrid,
      @NonNull RecyclerRefreshLayout pullToRefreshLayout, @NonNull ScrollView scrollView,
      @NonNull RowLayout tracks) {
    this.rootView = rootView;
    this.actionAddCalendar = actionAddCalendar;
    this.actionAttendee = actionAttendee;
    this.actionDelay = actionDelay;
    this.actionDownloadMaterial = actionDownloadMaterial;
    this.actionEdit = actionEdit;
    this.actionInscribe = actionInscribe;
    this.actionMaterial = actionMaterial;
    this.actionReminder = actionReminder;
    this.actionSeeComments = actionSeeComments;
    this.actionSeePeople = actionSeePeople;
    this.actionSeeQuestions = actionSeeQuestions;
    this.actionSeeQuizzes = actionSeeQuizzes;
    this.actionSendFeedback = actionSendFeedback;
    this.actionSendMessage = actionSendMessage;
    this.actionShare = actionShare;
    this.actionStaff = actionStaff;
    this.actionWatchStream = actionWatchStream;
    this.activityInteractionsGrid = activityInteractionsGrid;
    this.headerDescription = headerDescription;
    this.layoutSpeakers = layoutSpeakers;
    this.layoutSponsors = layoutSponsors;
    this.layoutTracks = layoutTracks;
    this.lectureDescription = lectureDescription;
    this.lectureDescriptionTitle = lectureDescriptionTitle;
    this.lectureName = lectureName;
    this.lecturePlace = lecturePlace;
    this.listSpeakers = listSpeakers;
    this.listSponsors = listSponsors;
    this.majorLayout = majorLayout;
    this.organizerToolsGrid = organizerToolsGrid;
    this.pullToRefreshLayout = pullToRefreshLayout;
    this.scrollView = scrollView;
    this.tracks = tracks;
  }

  @Override
  @NonNull
  public RecyclerRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLectureBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no layout params from a
    // container and the caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLectureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater only uses parent to build layout params and returns the
    // layout's own root. With true, it would return parent instead, and bind would then search and
    // cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_lecture, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a holder for rootView, or throws NullPointerException naming the first required id not
   * found. rootView must also be a RecyclerRefreshLayout, or the casts below fail with
   * ClassCastException.
   */
  @NonNull
  public static FragmentLectureBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step assigns id before its lookup, so a break leaves id equal to the view that was just
    // looked for. The checks run in the written order, so when several views are absent only the
    // earliest one in this order is reported. For example, if actionAddCalendar is found but
    // actionAttendee is not, id equals R.id.actionAttendee when control leaves the block, and no
    // later lookup runs.
    missingId: {
      id = R.id.actionAddCalendar;
      // ViewBindings.findChildViewById searches the children of rootView and their descendants,
      // never rootView itself. That is why the refresh layout further down is taken by a cast.
      MenuItemView actionAddCalendar = ViewBindings.findChildViewById(rootView, id);
      if (actionAddCalendar == null) {
        break missingId;
      }

      id = R.id.actionAttendee;
      // The lookup is generic and takes its type from this variable, so a view of another class
      // under this id fails here with ClassCastException instead of producing the missing-view
      // error.
      ExtendView actionAttendee = ViewBindings.findChildViewById(rootView, id);
      if (actionAttendee == null) {
        break missingId;
      }

      id = R.id.actionDelay;
      MenuItemView actionDelay = ViewBindings.findChildViewById(rootView, id);
      if (actionDelay == null) {
        break missingId;
      }

      id = R.id.actionDownloadMaterial;
      MenuItemView actionDownloadMaterial = ViewBindings.findChildViewById(rootView, id);
      if (actionDownloadMaterial == null) {
        break missingId;
      }

      id = R.id.actionEdit;
      MenuItemView actionEdit = ViewBindings.findChildViewById(rootView, id);
      if (actionEdit == null) {
        break missingId;
      }

      id = R.id.actionInscribe;
      MenuItemView actionInscribe = ViewBindings.findChildViewById(rootView, id);
      if (actionInscribe == null) {
        break missingId;
      }

      id = R.id.actionMaterial;
      MenuItemView actionMaterial = ViewBindings.findChildViewById(rootView, id);
      if (actionMaterial == null) {
        break missingId;
      }

      id = R.id.actionReminder;
      MenuItemView actionReminder = ViewBindings.findChildViewById(rootView, id);
      if (actionReminder == null) {
        break missingId;
      }

      id = R.id.actionSeeComments;
      MenuItemView actionSeeComments = ViewBindings.findChildViewById(rootView, id);
      if (actionSeeComments == null) {
        break missingId;
      }

      id = R.id.actionSeePeople;
      MenuItemView actionSeePeople = ViewBindings.findChildViewById(rootView, id);
      if (actionSeePeople == null) {
        break missingId;
      }

      id = R.id.actionSeeQuestions;
      MenuItemView actionSeeQuestions = ViewBindings.findChildViewById(rootView, id);
      if (actionSeeQuestions == null) {
        break missingId;
      }

      id = R.id.actionSeeQuizzes;
      MenuItemView actionSeeQuizzes = ViewBindings.findChildViewById(rootView, id);
      if (actionSeeQuizzes == null) {
        break missingId;
      }

      id = R.id.actionSendFeedback;
      MenuItemView actionSendFeedback = ViewBindings.findChildViewById(rootView, id);
      if (actionSendFeedback == null) {
        break missingId;
      }

      id = R.id.actionSendMessage;
      MenuItemView actionSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (actionSendMessage == null) {
        break missingId;
      }

      id = R.id.actionShare;
      MenuItemView actionShare = ViewBindings.findChildViewById(rootView, id);
      if (actionShare == null) {
        break missingId;
      }

      id = R.id.actionStaff;
      ExtendView actionStaff = ViewBindings.findChildViewById(rootView, id);
      if (actionStaff == null) {
        break missingId;
      }

      id = R.id.actionWatchStream;
      MenuItemView actionWatchStream = ViewBindings.findChildViewById(rootView, id);
      if (actionWatchStream == null) {
        break missingId;
      }

      id = R.id.activityInteractionsGrid;
      GridLayout activityInteractionsGrid = ViewBindings.findChildViewById(rootView, id);
      if (activityInteractionsGrid == null) {
        break missingId;
      }

      id = R.id.headerDescription;
      ExtendView headerDescription = ViewBindings.findChildViewById(rootView, id);
      if (headerDescription == null) {
        break missingId;
      }

      id = R.id.layoutSpeakers;
      ExtendView layoutSpeakers = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpeakers == null) {
        break missingId;
      }

      id = R.id.layoutSponsors;
      ExtendView layoutSponsors = ViewBindings.findChildViewById(rootView, id);
      if (layoutSponsors == null) {
        break missingId;
      }

      id = R.id.layoutTracks;
      ExtendView layoutTracks = ViewBindings.findChildViewById(rootView, id);
      if (layoutTracks == null) {
        break missingId;
      }

      id = R.id.lectureDescription;
      WebView lectureDescription = ViewBindings.findChildViewById(rootView, id);
      if (lectureDescription == null) {
        break missingId;
      }

      id = R.id.lectureDescriptionTitle;
      NewTextView lectureDescriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (lectureDescriptionTitle == null) {
        break missingId;
      }

      id = R.id.lectureName;
      NewTextView lectureName = ViewBindings.findChildViewById(rootView, id);
      if (lectureName == null) {
        break missingId;
      }

      id = R.id.lecturePlace;
      NewTextView lecturePlace = ViewBindings.findChildViewById(rootView, id);
      if (lecturePlace == null) {
        break missingId;
      }

      id = R.id.listSpeakers;
      ExpandableListView listSpeakers = ViewBindings.findChildViewById(rootView, id);
      if (listSpeakers == null) {
        break missingId;
      }

      id = R.id.listSponsors;
      ExpandableListView listSponsors = ViewBindings.findChildViewById(rootView, id);
      if (listSponsors == null) {
        break missingId;
      }

      id = R.id.majorLayout;
      LinearLayout majorLayout = ViewBindings.findChildViewById(rootView, id);
      if (majorLayout == null) {
        break missingId;
      }

      id = R.id.organizerToolsGrid;
      GridLayout organizerToolsGrid = ViewBindings.findChildViewById(rootView, id);
      if (organizerToolsGrid == null) {
        break missingId;
      }

      // No lookup and no null check: the root itself is the refresh layout. id keeps
      // R.id.organizerToolsGrid here, which is never read because the next step reassigns it
      // before any break.
      RecyclerRefreshLayout pullToRefreshLayout = (RecyclerRefreshLayout) rootView;

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tracks;
      // Last check; once tracks is found, every required view exists and the constructor call
      // below cannot receive a null.
      RowLayout tracks = ViewBindings.findChildViewById(rootView, id);
      if (tracks == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order exactly. Many parameters share
      // the MenuItemView or ExtendView type, so swapping two of them would still compile but bind
      // views to the wrong fields.
      return new FragmentLectureBinding((RecyclerRefreshLayout) rootView, actionAddCalendar,
          actionAttendee, actionDelay, actionDownloadMaterial, actionEdit, actionInscribe,
          actionMaterial, actionReminder, actionSeeComments, actionSeePeople, actionSeeQuestions,
          actionSeeQuizzes, actionSendFeedback, actionSendMessage, actionShare, actionStaff,
          actionWatchStream, activityInteractionsGrid, headerDescription, layoutSpeakers,
          layoutSponsors, layoutTracks, lectureDescription, lectureDescriptionTitle, lectureName,
          lecturePlace, listSpeakers, listSponsors, majorLayout, organizerToolsGrid,
          pullToRefreshLayout, scrollView, tracks);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // "package:id/entry" form for the message, and it throws Resources.NotFoundException if the id
    // has no name in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a missing view with NullPointerException. In the example above, the message ends
    // with ":id/actionAttendee", which points straight at the layout entry to check.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
