/*
 * Loads company data, placeholders and tool configuration over Retrofit when the matching bus
 * events arrive, and posts the raw Responses back along with the caller's Context. The constructor
 * also creates a Tool and registers it on the same bus. onLoadTool uses the current event from
 * GlobalContents to choose between event tools and company tools. All three failures post
 * CompanyErrorEvent with the Throwable, but only onLoadTool checks for a 401.
 */
package com.dalmeria.inevent.service;

import android.content.Context;

import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.helper.Constants;
import com.dalmeria.inevent.helper.NetworkHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class CompanyService {

    /**
     * Public, unlike the other services' Calls fields, so other code can issue these requests
     * directly.
     */
    public Calls calls;
    private EventBus bus;

    private Tool tool;


    public interface Calls {
        @GET("?action=company.get")
        Call<JsonResponse> getCompany(@Query("companyID") Integer companyID);

        @GET("?action=company.tool.get")
        Call<JsonResponse> getCompanyTool(@Query("companyID") Integer companyID);

        @GET("?action=placeholder.find")
        Call<List<JsonResponse>> getPlaceholder(@Query("companyID") Integer companyID);

        @GET("?action=event.tool.get")
        Call<JsonResponse> getTool(@Query("eventID") Integer eventID);
    }

    public CompanyService(EventBus bus, Context context) {
        this.bus = bus;
        this.calls = NetworkHelper.getRetrofit(context).create(Calls.class);
        this.tool = new Tool();
        // Each new CompanyService creates and registers its own Tool; this class never unregisters
        // it.
        this.bus.register(this.tool);
    }


    @Subscribe
    public void onLoadCompany(final LoadCompanyEvent ev) {
        this.calls.getCompany(ev.companyID).enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                // The company.get result is posted as a LoadToolResponse, so subscribers to that
                // type receive company data, with no 401 check first.
                bus.post(new LoadToolResponse(response, ev.context));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                bus.post(new CompanyErrorEvent(t));
            }
        });
    }


    @Subscribe
    public void onLoadPlaceholder(final LoadPlaceholderEvent ev) {
        // With the one-argument LoadPlaceholderEvent, companyID is -1 and is sent to the server as
        // is.
        this.calls.getPlaceholder(ev.companyID).enqueue(new Callback<List<JsonResponse>>() {
            @Override
            public void onResponse(Call<List<JsonResponse>> call, Response<List<JsonResponse>> response) {
                bus.post(new PlaceholdersLoadedEvent(ev.context, response));
            }

            @Override
            public void onFailure(Call<List<JsonResponse>> call, Throwable t) {
                bus.post(new CompanyErrorEvent(t));
            }
        });
    }

    @Subscribe
    public void onLoadTool(final LoadToolEvent ev) {
        // If a current event exists, its ID replaces any eventID the caller supplied.
        GlobalContents globalContents = GlobalContents.getGlobalContents(ev.context);
        if (globalContents.getCurrentEvent() != null) {
            // This changes the posted event object itself, so subscribers that run later see the
            // new eventID.
            ev.eventID = globalContents.getCurrentEvent().getEventID();
        }

        Call<JsonResponse> call;

        // Without an event, the company's tools are loaded instead
        if (ev.eventID == -1) {
            // Uses Constants.COMPANY_ID, not a company ID from the request. The comparison above
            // unboxes eventID, so a null eventID throws. For example, LoadToolEvent(ctx) with no
            // current event keeps -1 and loads company tools, while a current event with ID 42
            // calls getTool(42).
            call = this.calls.getCompanyTool(Constants.COMPANY_ID);
        } else {
            call = this.calls.getTool(ev.eventID);
        }

        call.enqueue(new Callback<JsonResponse>() {
            @Override
            public void onResponse(Call<JsonResponse> call, Response<JsonResponse> response) {
                if (response.code() == 401) {
                    bus.post(new InEvent.UnauthorizedEvent());
                }
                // Posted for any HTTP reply; on a 401 it follows UnauthorizedEvent and its
                // response has a null body.
                bus.post(new ToolSaveEvent(response, ev.context));
            }

            @Override
            public void onFailure(Call<JsonResponse> call, Throwable t) {
                bus.post(new CompanyErrorEvent(t));
            }
        });
    }


    public static class LoadCompanyEvent {
        public Integer companyID;
        public Context context;
        public LoadCompanyEvent(Integer companyID, Context context) {
            this.companyID = companyID;
            this.context = context;
        }
    }

    public static class CompanyErrorEvent {
        public CompanyErrorEvent(Throwable throwable) {
            this.throwable = throwable;
        }
        public Throwable throwable;
    }

    public static class PlaceholdersLoadedEvent {
        public PlaceholdersLoadedEvent(Context context, Response<List<JsonResponse>> response) {
            this.context = context;
            this.response = response;
        }
        public Context context;
        public Response<List<JsonResponse>> response;
    }

    /**
     * The one-argument constructor defaults companyID to -1.
     */
    public static class LoadPlaceholderEvent {

        public LoadPlaceholderEvent(Context context) {
            this.context = context;
            this.companyID = -1;
        }

        public LoadPlaceholderEvent(Context context, Integer companyID) {
            this.context = context;
            this.companyID = companyID;
        }
        public Context context;
        public Integer companyID;
    }

    /**
     * eventID defaults to -1, the value onLoadTool reads as "no event".
     */
    public static class LoadToolEvent {
        public Context context;
        public Integer eventID;
        public LoadToolEvent(Context context) {
            this.context = context;
            this.eventID = -1;
        }
        public LoadToolEvent(Context context, Integer eventID) {
            this.context = context;
            this.eventID = eventID;
        }
    }

    /**
     * Has no fields and is not posted anywhere in this class.
     */
    public static class ToolLoadedEvent {
    }

    public static class ToolSaveEvent {
        public ToolSaveEvent(Response<JsonResponse> response, Context context) {
            this.response = response;
            this.context = context;
        }

        public Response<JsonResponse> response;
        public Context context;
    }

    public static class LoadToolResponse {
        public LoadToolResponse(Response<JsonResponse> response, Context context) {
            this.response = response;
            this.context = context;
        }

        public Response<JsonResponse> response;
        public Context context;
    }
}
