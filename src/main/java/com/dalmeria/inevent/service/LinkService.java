/*
 * Fetches a company's link list when a LinkListEvent is posted on the bus. It posts
 * LinkListResultEvent with the raw Response, or LinkListLoadFromBDEvent when the call gets no
 * response. The remaining event classes only carry a list of LinkItem between subscribers.
 */
package com.dalmeria.inevent.service;

import android.content.Context;

import com.dalmeria.inevent.content.LinkItem;
import com.dalmeria.inevent.helper.NetworkHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class LinkService {
    private Calls calls;
    private EventBus bus;

    public LinkService(EventBus bus, Context context){
        this.bus = bus;
        calls = NetworkHelper.getRetrofit(context).create(LinkService.Calls.class);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLinkListEvent(LinkService.LinkListEvent linkListEvent){
        // A null companyId becomes an empty string, so companyID is still sent, empty, rather than
        // dropped as Retrofit drops null @Query values. Example: companyId 12 sends companyID=12.
        String link = "";
        if(linkListEvent.companyId != null)
            link = linkListEvent.companyId.toString();
        calls.findLinks(link)
                .enqueue(new Callback<List<LinkItem>>() {
                    @Override
                    public void onResponse(Call<List<LinkItem>> call, Response<List<LinkItem>> response) {
                        // Every HTTP status, errors included, lands here; only network or
                        // conversion failures take the fallback path.
                        bus.post(new LinkListResultEvent(response));
                    }

                    @Override
                    public void onFailure(Call<List<LinkItem>> call, Throwable t) {
                        bus.post(new LinkListLoadFromBDEvent());
                    }
                });
    }

    public interface Calls{
        @GET("?action=company.link.find")
        Call<List<LinkItem>> findLinks (@Query("companyID") String companyID);
    }

    public static class LinkListFromBDEvent{
        public List<LinkItem> linkItems;
        public LinkListFromBDEvent(List<LinkItem> linkItems){
            this.linkItems = linkItems;
        }
    }

    public static class LinkListSaveBDEvent{
        public List<LinkItem> linkItems;
        public LinkListSaveBDEvent(List<LinkItem> linkItems){
            this.linkItems = linkItems;
        }
    }

    public static class LinkListLoadFromBDEvent{

    }

    public static class LinkListEvent{
        public Integer companyId;

        public LinkListEvent(final Integer companyId){
            this.companyId = companyId;
        }
    }

    public static class LinkListResultEvent{
        /**
         * Receivers must check the status before reading body(), which is null on error codes.
         */
        public Response<List<LinkItem>> response;

        public LinkListResultEvent(Response<List<LinkItem>> response){
            this.response = response;
        }
    }
}
