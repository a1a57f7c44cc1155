/*
 * Loads feedback questions over EventBus, turns the JSON reply into Data items, renders each item
 * as one inflated row in a ViewGroup, then validates the answers and serializes them for
 * submission. The caller calls loadFeedback, receives the parsed list through
 * FeedbackListener.feedbackLoadSuccess, and passes that same list to buildFeedbackViews. Each
 * row's widget listeners write answers straight into the shared Data.value strings. Later,
 * actionSendFeedback reads those strings back. Items with a parentID are conditional: they are
 * shown, and counted as required, only while the parent's value equals their parentFork.
 */
package com.dalmeria.inevent.helper;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.AbstractModel;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.service.FeedbackService;
import com.dalmeria.view.CheckboxRowView;
import com.dalmeria.view.RadioListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Its only state is the listener; every result, whether loading, rendering or submission, is
 * reported through it rather than returned.
 */
public class FeedbackHelper {

  /**
   * Question kinds; getTypeForString maps the server's lowercase type strings onto these
   * constants.
   */
  public enum TYPE {
    BOOL, INTEGER, TEXT, MULTIPLE, SELECT, CPF, PASSPORT, DATETIME, NUMERIC
  }

  /**
   * Which kind of feedback loadFeedback requests; each constant selects one FeedbackService
   * request event.
   */
  public enum SELECTION {
    event, activity, meeting, form, single
  }

  /**
   * One question plus its current answer; the same instance is read by the view builder, mutated
   * by widget listeners and read again by validation and submission.
   */
  public static class Data implements Serializable {
    public int feedbackID;
    public String title;
    public String subtitle;
    /**
     * Answer kept as text whose format depends on type: "1"/"0" for BOOL, an option ID for SELECT,
     * ";"-joined option IDs for MULTIPLE, epoch seconds for DATETIME, plain text otherwise.
     */
    public String value;
    public boolean required;
    public TYPE type;
    /**
     * parentID must be empty, null or a numeric feedbackID, since several methods parse it with
     * Integer.valueOf; parentFork is the parent value that makes this item visible.
     */
    public String parentID;
    public String parentFork;

    public List<Option> options;

    public String getTitle() {
      return this.title;
    }

    public String getSubtitle() {
      return this.subtitle;
    }

    /**
     * View tag for the row's title, e.g. feedbackID 7 with type BOOL gives "7_BOOL"; widgets get
     * this tag plus "_view", or plus "_" + parentID for conditional items.
     */
    public String getTag() {
      return feedbackID + "_" + type;
    }
  }

  /**
   * A choice for SELECT or MULTIPLE questions; toString returns the text so list widgets can
   * display it directly.
   */
  public static class Option implements Serializable {
    public int feedbackOptionID;
    public String feedbackOptionText;

    @Override
    public String toString() {
      return getTitle();
    }

    public String getTitle() {
      return this.feedbackOptionText;
    }
  }

  private FeedbackListener feedbackListener;

  public FeedbackHelper(FeedbackListener feedbackListener) {
    this.feedbackListener = feedbackListener;
    EventBusHelper.register(EventBus.getDefault(), this);
  }

  /**
   * Posts the request event matching the selection; event and form share one request type and
   * differ only in the "event" or "registration" string. The reply arrives asynchronously in one
   * of the subscriber methods below.
   */
  public void loadFeedback(SELECTION key, Person person, Integer value) {
    switch (key) {
      case event:
        EventBus.getDefault().post(new FeedbackService.GetFeedbackBySelectionEvent(person,
            String.valueOf(value), "event"));
        break;
      case activity:
        EventBus.getDefault().post(new FeedbackService.GetFeedbackEvent(person, value));
        break;
      case meeting:
        EventBus.getDefault().post(
            new FeedbackService.GetMeetingFeedbackEvent(person, String.valueOf(value)));
        break;
      case form:
        EventBus.getDefault().post(new FeedbackService.GetFeedbackBySelectionEvent(person,
            String.valueOf(value), "registration"));
        break;
      case single:
        EventBus.getDefault().post(
            new FeedbackService.GetSingleFeedbackEvent(person, String.valueOf(value)));
        break;
    }
  }

  /**
   * All four success replies run on the main thread and feed the same parser, so the listener is
   * always called on the UI thread.
   */
  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGotFeedbackEvent(FeedbackService.GotFeedbackEvent event) {
    handleFeedbackResult(event.response);
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGotFeedbackBySelectionEvent(FeedbackService.GotFeedbackBySelectionEvent event) {
    handleFeedbackResult(event.response);
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGotMeetingFeedbackEvent(FeedbackService.GotMeetingFeedbackEvent event) {
    handleFeedbackResult(event.response);
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGotSingleFeedbackEvent(FeedbackService.GotSingleFeedbackEvent event) {
    handleFeedbackResult(event.response);
  }

  /**
   * Both a request error and a no-feedback reply end in feedbackLoadError; the listener cannot
   * tell them apart.
   */
  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGetFeedbackErrorEvent(FeedbackService.GetFeedbackErrorEvent event) {
    this.feedbackListener.feedbackLoadError();
  }

  @SuppressWarnings("unused")
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNoFeedbackAvaible(FeedbackService.NoFeedbackAvaibleEvent event) {
    this.feedbackListener.feedbackLoadError();
  }

  /**
   * Unknown strings return null, which makes handleFeedbackResult drop the item; a null string
   * would throw in the switch.
   */
  private TYPE getTypeForString(String type) {
    switch (type) {
      case "text":
        return TYPE.TEXT;
      case "bool":
        return TYPE.BOOL;
      case "integer":
        return TYPE.INTEGER;
      case "multiple":
        return TYPE.MULTIPLE;
      case "select":
        return TYPE.SELECT;
      case "cpf":
        return TYPE.CPF;
      case "passport":
        return TYPE.PASSPORT;
      case "datetime":
        return TYPE.DATETIME;
      case "numeric":
        return TYPE.NUMERIC;
    }
    return null;
  }

  /**
   * Expects a body shaped {"data":[...]} whose items carry feedbackID, text, subtitle, value,
   * parentID, parentFork and type. If any of these is absent, get returns null and the call
   * throws.
   */
  private void handleFeedbackResult(Response<JsonElement> response) {
    List<Data> feedbackData = new ArrayList<>();

    // A null body, as on an HTTP error, still reaches feedbackLoadSuccess, but with an empty list.
    if (response.body() != null) {
      JsonObject rawFeedback = response.body().getAsJsonObject();
      JsonArray data = rawFeedback.getAsJsonArray("data");
      for (int i = 0; i < data.size(); i++) {
        JsonObject feedback = (data.get(i)).getAsJsonObject();
        Data d = new Data();
        // Reading the ID as a string then parsing accepts both "12" and 12 from the JSON.
        d.feedbackID = Integer.parseInt(feedback.get("feedbackID").getAsString());
        d.title = feedback.get("text").getAsString();
        d.subtitle = feedback.get("subtitle").getAsString();
        // Translation is optional; any failure leaves the untranslated text and subtitle in place.
        try {
          if (feedback.has("translations")) {
            final JsonArray translations = (JsonArray) feedback.get("translations");
            d.title = AbstractModel.getTranslatedObject(translations, "text", d.title);
            d.subtitle = AbstractModel.getTranslatedObject(translations, "subtitle", d.subtitle);
          }
        } catch (final Exception ex) {
          // do nothing
        }
        d.value = feedback.get("value").getAsString();
        // Only the exact string "1" marks an item as required; when the key is missing, the item
        // stays optional.
        if (feedback.has("required")) {
          d.required = feedback.get("required").getAsString().equals("1");
        }
        d.parentID = feedback.get("parentID").getAsString();
        d.parentFork = feedback.get("parentFork").getAsString();
        d.type = getTypeForString(feedback.get("type").getAsString());

        // Items with an unrecognized type are skipped entirely, so they never reach the views,
        // validation or submission.
        if (d.type != null) {
          // Only choice questions read the options array, and for them it must be present; other
          // types keep options null.
          if (d.type == TYPE.SELECT || d.type == TYPE.MULTIPLE) {
            d.options = new ArrayList<>();

            JsonArray options = feedback.getAsJsonArray("options");
            for (int j = 0; j < options.size(); j++) {
              JsonObject option = (options.get(j)).getAsJsonObject();
              Option o = new Option();
              o.feedbackOptionID = option.get("feedbackOptionID").getAsInt();
              o.feedbackOptionText = option.get("value").getAsString();
              d.options.add(o);
            }
          }

          feedbackData.add(d);
        }
      }
    }

    this.feedbackListener.feedbackLoadSuccess(feedbackData);
  }

  /**
   * Always replaces the previous content, so calling it again re-renders from the current Data
   * values.
   */
  public void buildFeedbackViews(List<Data> feedbackData, int layout, boolean useValues,
      boolean readOnly, ViewGroup layoutContent) {
    clearViews(layoutContent);
    addViews(feedbackData, layout, useValues, readOnly, layoutContent);

    // The outcome is reported from the input list size, not from how many rows were actually
    // added.
    if (feedbackData == null || feedbackData.size() == 0) {
      this.feedbackListener.feedbackViewsNoFeedback();
    } else {
      this.feedbackListener.feedbackViewsSuccess();
    }
  }

  private void clearViews(ViewGroup layoutContent) {
    layoutContent.removeAllViews();
  }

  /**
   * Sets the initial visibility of a conditional item from its parent's current value; items
   * without a parentID are left untouched.
   */
  private void drawChild(List<Data> feedbackData, Data data, View title, View content) {
    if (data.parentID != null && !data.parentID.isEmpty()) {
      // This overwrites the "_view" tag set earlier, so toggleChildViews can later find a child's
      // widget by feedbackID, type and parentID.
      content.setTag(data.getTag() + "_" + data.parentID);

      boolean parentVisible = false;
      if (data.parentID != null && !data.parentID.isEmpty()) {
        // If several items share the parent's feedbackID, the last one in the list decides; if no
        // parent is found, the item stays hidden.
        for (Data dt : feedbackData) {
          if (dt.feedbackID == Integer.valueOf(data.parentID)) {
            // get parent value
            if (dt.value != null && dt.value.equals(data.parentFork)) {
              parentVisible = true;
            } else {
              parentVisible = false;
            }
          }
        }
      }

      if (parentVisible) {
        enableView(title);
        enableView(content);
      } else {
        disableView(title);
        disableView(content);
      }
    }
  }

  /**
   * Also hides the widget's immediate parent so the surrounding container collapses with it; a
   * null view, such as a tag lookup that found nothing, is ignored.
   */
  private void disableView(View view) {
    if (view != null) {
      view.setVisibility(View.GONE);
      View parent = (View) view.getParent();
      if (parent != null) {
        parent.setVisibility(View.GONE);
      }
    }
  }

  private void enableView(View view) {
    if (view != null) {
      view.setVisibility(View.VISIBLE);
      View parent = (View) view.getParent();
      if (parent != null) {
        parent.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Re-evaluates every direct child of master after its answer changes; only one level is handled,
   * so a grandchild keeps its state until its own parent changes.
   */
  private void toggleChildViews(List<Data> feedbackData, Data master, View layoutContent) {
    for (Data data : feedbackData) {
      if (data.parentID != null && !data.parentID.isEmpty()
          && Integer.valueOf(data.parentID) == master.feedbackID) {
        // Both lookups depend on the tags set in addViews and drawChild; a child not yet added to
        // layoutContent yields null and is skipped.
        View titleChild = layoutContent.findViewWithTag(data.getTag());
        View contentChild = layoutContent.findViewWithTag(data.getTag() + "_" + data.parentID);

        boolean visible = false;
        if (master.value != null && master.value.equals(data.parentFork)) {
          visible = true;
        } else {
          visible = false;
        }

        if (visible) {
          enableView(titleChild);
          enableView(contentChild);
        } else {
          disableView(titleChild);
          disableView(contentChild);
        }
      }
    }
  }

  /**
   * Renders rows in parent-then-children order so that every conditional item can find its
   * parent's current value when drawn.
   */
  private void addViews(List<Data> _feedbackData, int layout, boolean useValues, boolean readOnly,
      ViewGroup layoutContent) {
    final Context context = layoutContent.getContext();

    // ordering child to put after their parent
    final List<Data> feedbackData = new ArrayList<>();
    // For each item, it first adds the item if it is top-level, then appends its direct children
    // not already taken. For example, the list [B(parent 1), A(id 1), C] becomes [A, B, C]. An
    // item whose parent is missing from the list is never added.
    for (Data dt : _feedbackData) {
      if (dt.parentID == null || dt.parentID.isEmpty()) {
        feedbackData.add(dt);
      }
      for (Data child : _feedbackData) {
        if (child.parentID != null && !child.parentID.isEmpty()
            && dt.feedbackID == Integer.valueOf(child.parentID) && !feedbackData.contains(child)) {
          feedbackData.add(child);
        }
      }
    }

    for (int i = 0; i < feedbackData.size(); i++) {
      final Data data = feedbackData.get(i);

      ViewHolder holder = new ViewHolder();
      // A fresh row is inflated per item without attaching it; it is added only at the end of the
      // loop, so earlier rows are findable by tag while later ones are not.
      View v = LayoutInflater.from(context).inflate(layout, layoutContent, false);
      holder.answerTitle = (TextView) v.findViewById(R.id.answerTitle);
      holder.answerSubtitle = (TextView) v.findViewById(R.id.answerSubtitle);
      holder.answerText = v.findViewById(R.id.answerText);
      holder.answerInteger = v.findViewById(R.id.answerInteger);
      holder.answerBool = v.findViewById(R.id.answerBool);
      holder.answersOptions = v.findViewById(R.id.answersOptions);
      holder.answersMultiple = v.findViewById(R.id.answersMultiple);
      holder.answerDateTime = v.findViewById(R.id.answerDateTime);

      holder.onTextChangedListener = null;

      // Shows a Next action on the keyboard when the following row is also a text question, so
      // focus can move between consecutive text fields.
      if (data.type == TYPE.TEXT) {
        if (feedbackData.size() > i + 1) {
          if (feedbackData.get(i + 1).type == TYPE.TEXT) {
            holder.answerText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
          }
        }
      }

      String answerTitle = data.getTitle();
      final String answerSubtitle = data.getSubtitle().trim();
      // Required items are marked by appending " *" to the visible title; data.title itself is
      // unchanged, so validation messages show the plain title.
      if (data.required) {
        answerTitle += " *";
      }

      holder.answerTitle.setTag(data.getTag());
      holder.answerTitle.setText(answerTitle);
      if (answerSubtitle.isEmpty()) {
        holder.answerSubtitle.setVisibility(View.GONE);
      } else {
        holder.answerSubtitle.setVisibility(View.VISIBLE);
        holder.answerSubtitle.setText(answerSubtitle);
      }

      // Each branch shows one widget, hides the others, wires its listener and, when useValues is
      // set, preloads the stored answer.
      switch (data.type) {
        case TEXT:
        case NUMERIC:
        case PASSPORT:
        case CPF:
          holder.answerText.setVisibility(View.VISIBLE);
          holder.answerText.setTag(data.getTag() + "_view");

          holder.answerInteger.setVisibility(View.GONE);
          holder.answerBool.setVisibility(View.GONE);
          holder.answersOptions.setVisibility(View.GONE);
          holder.answersMultiple.setVisibility(View.GONE);
          holder.answerDateTime.setVisibility(View.GONE);

          // drawChild must run after the "_view" tag is set so that, for conditional items, its
          // parent-based tag replaces it.
          drawChild(feedbackData, data, holder.answerTitle, holder.answerText);

          holder.answerInteger.setOnRatingBarChangeListener(null);
          holder.answerBool.setOnCheckedChangeListener(null);

          // CPF input is reformatted through Mask with a digits-only keyboard; NUMERIC only
          // restricts the keyboard.
          if (data.type == TYPE.CPF) {
            Mask.mask("###.###.###-##", "", holder.answerText);
            holder.answerText.setInputType(InputType.TYPE_CLASS_NUMBER);
          } else if (data.type == TYPE.NUMERIC) {
            holder.answerText.setInputType(InputType.TYPE_CLASS_NUMBER);
          }

          // The watcher is attached before the text is set, so the setText calls below also write
          // the shown text back into data.value.
          holder.answerText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
              if (data.type == TYPE.CPF) {
                Mask.mask("###.###.###-##", s.toString(), holder.answerText);
              }
            }

            @Override
            public void afterTextChanged(Editable editable) {
              data.value = editable.toString();
            }
          });

          // A stored "0" is shown empty, and through the watcher data.value becomes "" too, so an
          // unanswered field fails validation.
          if (useValues) {
            if (data.value.equals("0")) {
              holder.answerText.setText("");
            } else {
              holder.answerText.setText(data.value);
            }
          } else {
            holder.answerText.setText("");
          }

          break;
        case INTEGER:
          holder.answerText.setVisibility(View.GONE);
          holder.answerInteger.setVisibility(View.VISIBLE);
          holder.answerInteger.setTag(data.getTag() + "_view");
          holder.answerBool.setVisibility(View.GONE);
          holder.answersOptions.setVisibility(View.GONE);
          holder.answersMultiple.setVisibility(View.GONE);
          holder.answerDateTime.setVisibility(View.GONE);

          drawChild(feedbackData, data, holder.answerTitle, holder.answerInteger);

          // The rating defaults to 0 when values are not used or the stored value is not a number.
          float n = 0;
          if (useValues) {
            try {
              n = Float.parseFloat(data.value);
            } catch (Exception ex) {
              // not number
            }
          }
          holder.answerInteger.setRating(n);

          holder.answerBool.setOnCheckedChangeListener(null);

          // Fractional ratings are truncated before storing, e.g. 3.5 is saved as "3".
          holder.answerInteger.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
              data.value = String.valueOf((int) v);
            }
          });

          holder.onTextChangedListener = null;
          break;
        case BOOL:
          holder.answerText.setVisibility(View.GONE);
          holder.answerInteger.setVisibility(View.GONE);
          holder.answerBool.setVisibility(View.VISIBLE);
          holder.answerBool.setTag(data.getTag() + "_view");
          holder.answersOptions.setVisibility(View.GONE);
          holder.answersMultiple.setVisibility(View.GONE);
          holder.answerDateTime.setVisibility(View.GONE);

          drawChild(feedbackData, data, holder.answerTitle, holder.answerBool);

          // Only "1" and "0" preselect a radio button; anything else leaves both unchecked.
          if (useValues) {
            if (data.value.equals("1")) {
              holder.answerBool.check(R.id.radioYes);
              // Children come after this row and are not attached yet, so their initial visibility
              // comes from their own drawChild call rather than from this toggle.
              toggleChildViews(feedbackData, data, layoutContent);
            } else if (data.value.equals("0")) {
              holder.answerBool.check(R.id.radioNo);
              toggleChildViews(feedbackData, data, layoutContent);
            } else {
              holder.answerBool.clearCheck();
            }
          } else {
            holder.answerBool.clearCheck();
          }

          holder.answerInteger.setOnRatingBarChangeListener(null);
          // The listener is set after the preselection, so the programmatic check above does not
          // rewrite data.value.
          holder.answerBool.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
              data.value = (i == R.id.radioYes) ? "1" : "0";
              toggleChildViews(feedbackData, data, layoutContent);
            }
          });

          holder.onTextChangedListener = null;
          break;
        case MULTIPLE:
          holder.answerText.setVisibility(View.GONE);
          holder.answerInteger.setVisibility(View.GONE);
          holder.answerBool.setVisibility(View.GONE);
          holder.answersOptions.setVisibility(View.GONE);
          holder.answersMultiple.setVisibility(View.VISIBLE);
          holder.answersMultiple.setTag(data.getTag() + "_view");
          holder.answerDateTime.setVisibility(View.GONE);

          // The value is rebuilt from every checked option on each change, e.g. options 4 and 7
          // give "4;7".
          holder.answersMultiple.setOnCheckedChangeListener(new CheckboxRowView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(List<CheckboxRowView.Option> options) {
              String[] values = new String[options.size()];
              for (int k = 0; k < options.size(); k++) {
                values[k] = options.get(k).value;
              }
              data.value = StringJoin.join(";", values);
            }
          });

          List<CheckboxRowView.Option> options = new ArrayList<>();
          // An option is pre-checked when its ID appears among the ";"-separated stored IDs; this
          // needs a non-null data.value when useValues is set.
          for (Option option : data.options) {
            boolean checked = false;
            if (useValues) {
              final String[] vals = data.value.split(";");
              for (String val : vals) {
                if (val.equals(String.valueOf(option.feedbackOptionID))) {
                  checked = true;
                }
              }
            }
            CheckboxRowView.Option answerOption = new CheckboxRowView.Option(
                String.valueOf(option.feedbackOptionID), option.feedbackOptionText, checked);
            options.add(answerOption);
          }
          holder.answersMultiple.setOptionList(options);

          drawChild(feedbackData, data, holder.answerTitle, holder.answersMultiple);
          break;
        case SELECT:
          holder.answerText.setVisibility(View.GONE);
          holder.answerInteger.setVisibility(View.GONE);
          holder.answerBool.setVisibility(View.GONE);
          holder.answersOptions.setVisibility(View.VISIBLE);
          holder.answersOptions.setTag(data.getTag() + "_view");
          holder.answersMultiple.setVisibility(View.GONE);
          holder.answerDateTime.setVisibility(View.GONE);

          // Stores the selected option's ID and immediately shows or hides the rows that depend on
          // it.
          holder.answersOptions.setOnCheckedChangeListener(new RadioListView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(RadioListView.Option o) {
              data.value = o.value;
              toggleChildViews(feedbackData, data, layoutContent);
            }
          });

          List<RadioListView.Option> radioOptions = new ArrayList<>();
          for (Option o : data.options) {
            radioOptions.add(new RadioListView.Option(String.valueOf(
                o.feedbackOptionID), o.feedbackOptionText));
          }
          holder.answersOptions.setOptionList(radioOptions);

          drawChild(feedbackData, data, holder.answerTitle, holder.answersOptions);

          // A non-empty stored value must be a numeric option ID, since it is parsed with
          // Integer.valueOf for the comparison.
          if (useValues) {
            for (Option option : data.options) {
              if (data.value != null && !data.value.isEmpty() &&
                  option.feedbackOptionID == Integer.valueOf(data.value)) {
                holder.answersOptions.setValue(String.valueOf(option.feedbackOptionID));
                toggleChildViews(feedbackData, data, layoutContent);
                break;
              }
            }
          }
          break;
        case DATETIME:
          holder.answerText.setVisibility(View.GONE);
          holder.answerInteger.setVisibility(View.GONE);
          holder.answerBool.setVisibility(View.GONE);
          holder.answersOptions.setVisibility(View.GONE);
          holder.answersMultiple.setVisibility(View.GONE);
          holder.answerDateTime.setVisibility(View.VISIBLE);
          holder.answerDateTime.setTag(data.getTag() + "_view");

          drawChild(feedbackData, data, holder.answerTitle, holder.answerDateTime);

          // The calendar starts at the current time and is replaced by the stored answer when one
          // parses. The same instance is reused by later picker callbacks.
          final Calendar cal = Calendar.getInstance();
          final DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
          try {
            // The stored value is in seconds, so, for example, "90" becomes 90000 ms after the
            // epoch.
            final long timeInMs = Long.parseLong(data.value) * 1000L;
            cal.setTime(new Date(timeInMs));
          } catch (Exception ex) {
            // nothing
          }
          final int mYear = cal.get(Calendar.YEAR);
          final int mMonth = cal.get(Calendar.MONTH);
          final int mDay = cal.get(Calendar.DAY_OF_MONTH);
          final int mHour = cal.get(Calendar.HOUR_OF_DAY);
          final int mMin = cal.get(Calendar.MINUTE);

          holder.answerInteger.setOnRatingBarChangeListener(null);
          holder.answerBool.setOnCheckedChangeListener(null);

          // A tap opens a date picker, then a time picker; both start from the date and time
          // captured when the row was built, not from the last choice.
          holder.answerDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                  cal.set(y, m, d);
                  holder.answerDateTime.setText(df.format(cal.getTime()));
                  // The value is stored right after the date is chosen, so picking only a date
                  // still records an answer with the previous hour and minute.
                  data.value = String.valueOf((int) (cal.getTimeInMillis() / 1000));
                  new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override public void onTimeSet(TimePicker timePicker, int h, int min) {
                      cal.set(Calendar.HOUR_OF_DAY, h);
                      cal.set(Calendar.MINUTE, min);
                      holder.answerDateTime.setText(df.format(cal.getTime()));
                      data.value = String.valueOf((int) (cal.getTimeInMillis() / 1000));
                    }
                  }, mHour, mMin, true).show();
                }
              }, mYear, mMonth, mDay).show();
            }
          });

          // A stored "0" means no date: the field is shown blank and the value is cleared so
          // validation treats it as unanswered.
          if (useValues) {
            if (data.value.equals("0")) {
              holder.answerDateTime.setText("");
              data.value = "";
            } else {
              holder.answerDateTime.setText(df.format(cal.getTime()));
            }
          } else {
            holder.answerDateTime.setText("");
            data.value = "";
          }

          break;
        // Every TYPE constant has a branch above; this path adds no row for the item.
        default:
          continue;
      }

      layoutContent.addView(v);
    }
  }

  /**
   * Submits only after validation passes; on failure the user has already been shown the first
   * missing field.
   */
  public void actionSendFeedback(List<Data> feedbackData, ScrollView scroll, View layoutContent) {
    if (validateFeedback(feedbackData, scroll, layoutContent)) {
      sendFeedback(feedbackData);
    }
  }

  /**
   * Stops at the first required item that fails, shows a snackbar naming it, colors its title red
   * and scrolls to it. Titles already checked are reset to the normal text color. Every data.value
   * must be non-null.
   */
  public boolean validateFeedback(List<Data> feedbackData, ScrollView scroll, View layoutContent) {
    final Context context = layoutContent.getContext();
    if (feedbackData != null) {
      for (Data data : feedbackData) {
        boolean failed;

        // Blank-only text counts as empty for TEXT, NUMERIC and DATETIME, while for choices "0"
        // also counts as no selection.
        if (data.type == TYPE.TEXT || data.type == TYPE.NUMERIC || data.type == TYPE.DATETIME) {
          failed = data.value.trim().equals("");
        } else if (data.type == TYPE.SELECT || data.type == TYPE.MULTIPLE) {
          failed = data.value.isEmpty() || data.value.equals("0");
        } else if (data.type == TYPE.PASSPORT) {
          failed = data.value.trim().length() < 9;
        } else if (data.type == TYPE.CPF) {
          // A CPF needs at least 11 digits once the mask is removed, and must also be accepted by
          // CPFHelper.
          failed = Mask.unmask(data.value).length() < 11 || !CPFHelper.isCpfValid(data.value);
        } else {
          failed = data.value.isEmpty();
        }

        // A conditional item is enforced only while its parent's current value selects it.
        final boolean required = checkChild(feedbackData, data, data.required);

        final View view = layoutContent.findViewWithTag(data.getTag());
        if (failed && required) {
          SnackbarHelper.make(view, context.getString(R.string.requiredField) + ": " + data.getTitle());

          if (view != null && view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(context, R.color.infoBoxRedLight));
            if (scroll != null) {
              scroll.smoothScrollTo(0, view.getBottom());
            }
          }
          return false;
        } else {
          // Passing items have their title restored, so an earlier red mark clears once the field
          // is filled.
          if (view != null && view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(context, R.color.text));
          }
        }
      }
    }
    return true;
  }

  /**
   * A child is required only when it is required itself and its parent's value equals
   * parentFork. Items without a parent keep their own required flag.
   */
  private boolean checkChild(List<Data> feedbackData, Data data, boolean state) {
    // For example, a required child with parentFork "1" whose parent currently holds "0" becomes
    // not required.
    if (data.parentID != null && !data.parentID.isEmpty()) {
      for (Data d : feedbackData) {
        if (d.feedbackID == Integer.valueOf(data.parentID)) {
          // get parent value
          if (state && d.value != null && d.value.equals(data.parentFork)) {
            state = true;
          } else {
            state = false;
          }
        }
      }
    }
    return state;
  }

  /**
   * Builds a JSON array like [{"feedbackID":"12","value":"3"}] and hands it to the listener rather
   * than sending it itself.
   */
  private void sendFeedback(List<Data> feedbackData) {
    final JsonArray json = new JsonArray();

    if (feedbackData == null) {
      feedbackData = new ArrayList<>();
    }
    for (Data data : feedbackData) {
      // Blank answers are omitted, so unanswered optional questions are not submitted at all.
      if (data.value.trim().equals("")) {
        continue;
      }
      final JsonObject feedback = new JsonObject();

      feedback.addProperty("feedbackID", String.valueOf(data.feedbackID));

      // Multiple-choice answers are sent as an array of ID strings, e.g. "4;7" becomes ["4","7"];
      // every other type is sent as a single string.
      if (data.type == TYPE.MULTIPLE) {
        final String[] vals = data.value.split(";");
        final JsonArray values = new JsonArray();
        for (String v : vals) {
          values.add(v);
        }
        feedback.add("value", values);
      } else {
        feedback.addProperty("value", data.value);
      }

      json.add(feedback);
    }

    feedbackListener.onFeedbackSubmit(json);
  }

  /**
   * Callbacks for the load, render and submit stages; the load and render callbacks arrive on the
   * main thread through the EventBus subscribers or from the calling thread.
   */
  public interface FeedbackListener {
    void feedbackLoadSuccess(List<Data> feedbackData);

    void feedbackLoadError();

    void feedbackViewsSuccess();

    void feedbackViewsNoFeedback();

    void onFeedbackSubmit(JsonArray json);
  }

  /**
   * Widget references for one inflated row; the listeners capture them so that later changes
   * update the same row's widgets.
   */
  private class ViewHolder {
    public TextView answerTitle;
    public TextView answerSubtitle;
    public MaterialEditText answerText;
    public RatingBar answerInteger;
    public RadioGroup answerBool;
    public RadioListView answersOptions;
    public CheckboxRowView answersMultiple;
    public MaterialEditText answerDateTime;
    public OnTextChangedListener onTextChangedListener;
  }

  private abstract class OnTextChangedListener {
    public abstract void onChanged(String value);
  }
}
