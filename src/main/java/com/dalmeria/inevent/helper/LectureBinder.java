/*
 * Toggles a person's enrollment in one activity over the network: an activity whose approved flag
 * is "1" is dismissed, any other is bound, and each call carries the person's token and the
 * activity ID parsed to an integer. BindCallback gets startLoading and onInitBind before the
 * request, and finishLoading first on any outcome. On an HTTP response it then gets onSuccess only
 * for a successful 200, and onRequestSucceed after every response, errors included. A network
 * failure shows a toast and calls onFail instead. Error text goes to a snackbar when the activity
 * has a coordinator layout, otherwise to a toast.
 */
package com.dalmeria.inevent.helper;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.service.LectureService;
import com.google.gson.JsonParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LectureBinder {

    public static void doBind(final Lecture lecture, final Person person, final ToolbarActivity activity, final BindCallback callback) {

        callback.startLoading();
        callback.onInitBind();

        LectureService.Calls calls = LectureService.getCalls(activity);
        Call<JsonResponse> call;

        boolean binded = lecture.getApproved().equals("1");
        if(binded) {
            // Integer.valueOf throws NumberFormatException for a non-numeric activity ID, after
            // only the first two callbacks have run.
            call = calls.dismiss(person.getTokenID(), Integer.valueOf(lecture.getActivityID()));
        }
        else {
            call = calls.bind(person.getTokenID(), Integer.valueOf(lecture.getActivityID()));
        }

        call.enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {

                callback.finishLoading();

                if(response.isSuccessful() && response.code() == 200) {
                    callback.onSuccess(response);
                } else {

                    try {
                        // Reads error.message from the JSON error body. A missing field or an
                        // unreadable body lands in the catch, which shows the HTTP reason phrase
                        // instead.
                        String message = new JsonParser().parse(response.errorBody().string()).getAsJsonObject().get("error").getAsJsonObject().get("message").getAsString();
                        // A 403 shows a fixed not-enrolled string rather than the server message.
                        // The message is still parsed first, so a 403 with an unparsable body
                        // shows the reason phrase instead.
                        if(response.code() == 403) {
                            ToastHelper.make(activity.getString(R.string.not_enrolled_at_this_event), activity.getApplicationContext());
                        }  else {
                            if(activity.coordinatorLayout!=null) {
                                SnackbarHelper.error(activity.coordinatorLayout, message);
                            } else {
                                ToastHelper.make(message, activity.getApplicationContext());
                            }
                        }
                    } catch (Exception e) {
                        if(activity.coordinatorLayout != null) {
                            SnackbarHelper.error(activity.coordinatorLayout, response.message());
                        } else {
                            ToastHelper.make(response.message(), activity.getApplicationContext());
                        }
                    }
                }

                callback.onRequestSucceed();
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                callback.finishLoading();
                ToastHelper.make(R.string.snackbar_text_network_error, activity.getApplicationContext());
                callback.onFail();
            }

        });

    }

    public interface BindCallback {

        void startLoading();
        void finishLoading();
        void onInitBind();
        void onSuccess(Response<JsonResponse> response);
        void onFail();
        void onRequestSucceed();
    }

}
