package com.solrodor.model.rest;

import com.solrodor.model.Event;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Retrofit interface. The call is asynchronous and its result or error arrives through the
 * Callback.
 */
public interface RestEvent {
    /**
     * API providing a list of events
     *
     * @param search       search query
     * @param cluster_only value of the cluster_only query parameter
     * @param cb           receives the event list
     */
    @GET("/api/events")
    void get(@Query(value = "search") String search,
             @Query(value = "cluster_only") String cluster_only,
             Callback<EventList> cb);

    /**
     * The field name has to match the "events" key of the response. It stays null when that key is
     * absent.
     */
    class EventList {
        // Response wrapper holding the events array
        public List<Event> events;

        public List<Event> getEvents() {
            return events;
        }
    }
}
