/*
 * Searches farms by area, city and free text and shows the results in a list that grows page by
 * page as the user scrolls. Each view creation resets the filters and sends an unfiltered page-1
 * request, and separately loads the areas to build an area-to-cities map that feeds two linked
 * spinners. The search button writes the spinner and text choices into shared filter fields and
 * restarts at page 1, while the scroll listener reads the same fields to fetch and append the next
 * page. The isLoading flag, currentPage and pageCall are shared by both paths: a new search
 * cancels a page call still running, and paging waits while a tracked call is in flight.
 */
package com.velvolin.saudi.sofa.My_Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.velvolin.saudi.sofa.My_Adabter.FarmsAdapter;
import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_interface.ApiServiceFactory;
import com.velvolin.saudi.sofa.My_model.Area_model;
import com.velvolin.saudi.sofa.My_model.User_info.UserInfo;
import com.velvolin.saudi.sofa.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FarmSearchFragment extends Fragment {

    public static final String TAG = "FarmSearchFragment";
    /**
     * areaId, cityId and query are the filters sent with every request, where null stands for no
     * filter; the search button writes them, so later pages keep the filters of the last search.
     */
    String areaId;
    String cityId;
    String query;
    EditText queryInput;
    Spinner areaSpinner;
    Spinner citySpinner;
    /**
     * Maps each top-level area (parent id 1) to its child cities. It stays null until the area
     * list arrives, and its city lists are changed in place the first time an area is picked.
     */
    Map<Area_model, List<Area_model>> areas;
    ProgressBar searchingLoad;
    RecyclerView farmsRecycler;
    APiService apiService;
    private Context fragmentContext;
    /**
     * The page last asked for, counted from 1. It is raised before a page request and lowered
     * again if that request fails.
     */
    private Integer currentPage = 1;
    /**
     * A search or page request is running; no more pages once one comes back empty.
     */
    private boolean isLoading = false, isMoreDataAvailable = true;
    /**
     * The latest search or page call, kept so that a newer search or a recreated view can cancel
     * it while isLoading is true; the first unfiltered request is never stored here.
     */
    private Call<List<UserInfo>> pageCall;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.fragment_farm_search, container, false);
        //Set toolbar header
        getActivity().setTitle("البحث عن المزارع");
        // Kept in a field because the callbacks build their adapters with it after the response
        // arrives.
        fragmentContext = getContext();
        //Initialization elements
        areaSpinner = (Spinner) fragmentView.findViewById(R.id.area_spinner);
        citySpinner = (Spinner) fragmentView.findViewById(R.id.city_spinner);
        queryInput = (EditText) fragmentView.findViewById(R.id.search_query);
        farmsRecycler = (RecyclerView) fragmentView.findViewById(R.id.farms_recycler);
        farmsRecycler.requestFocus();
        searchingLoad = (ProgressBar) fragmentView.findViewById(R.id.searching_progress);
        //Make empty city spinner
        citySpinner.setAdapter(new ArrayAdapter<Area_model>(fragmentContext, R.layout.support_simple_spinner_dropdown_item, Arrays.asList(new Area_model(null, "-----"))));
        //Makes init search request
        // Also when the screen comes back from the back stack, it starts unfiltered at page 1.
        cityId = null;
        areaId = null;
        query = null;
        currentPage = 1;
        isMoreDataAvailable = true;
        // Field values outlive the view, so a call left running from the previous view is
        // cancelled here; its onFailure sees isCanceled and returns without changing the counters.
        if (isLoading) pageCall.cancel();
        isLoading = false;
        // The same service object is used for the first load, the area list, searches and pages.
        apiService = ApiServiceFactory.getInstance();
        //Request farms search
        apiService.searchFarms(currentPage, areaId, cityId, query).enqueue(new Callback<List<UserInfo>>() {
            @Override
            public void onResponse(Call<List<UserInfo>> call, Response<List<UserInfo>> response) {
                // An unsuccessful HTTP response gives a null body and is handled as a failure.
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                // A non-empty first page gets a fresh FarmsAdapter, which the scroll listener
                // later appends to; an empty one shows the not-found label and sets no adapter.
                if (!response.body().isEmpty()) {
                    //Initialize adapter with response items
                    FarmsAdapter farmsAdapter = new FarmsAdapter(response.body(), fragmentContext);
                    //Fill recycler
                    farmsRecycler.setAdapter(farmsAdapter);
                    farmsRecycler.setLayoutManager(new LinearLayoutManager(fragmentContext));
                    //Show recycler
                    farmsRecycler.setVisibility(View.VISIBLE);
                } else {
                    //Show not found label
                    fragmentView.findViewById(R.id.not_found).setVisibility(View.VISIBLE);
                }
                //Hide farms loader
                fragmentView.findViewById(R.id.load_farms).setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<UserInfo>> call, Throwable t) {
                // Only logged: the loader stays visible and nothing is retried.
                Log.e(TAG, "onFailure: ", t);
            }
        });
        //Request for areas to fill area spinner
        apiService.get_area().enqueue(new Callback<List<Area_model>>() {
            @Override
            public void onResponse(Call<List<Area_model>> call, Response<List<Area_model>> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                //Create parent list and put into it parents and their children
                areas = new HashMap<>();
                // Example: rows {id 2, parent 1}, {id 5, parent 2} and {id 6, parent 2} give one
                // key, area 2, with children [5, 6]. A row whose parent is neither 1 nor any
                // top-level id is never shown, and the inner loop scans the whole list once for
                // each top-level area.
                for (Area_model area : response.body()) {
                    if (!area.getParent_id().equals(1)) continue;
                    List<Area_model> children = new ArrayList<>();
                    for (Area_model area_model : response.body()) {
                        if (area_model.getParent_id().equals(area.getId())) children.add(area_model);
                    }
                    areas.put(area, children);
                }
                // The local list shadows the field, hence the qualified access; its order follows
                // the HashMap's iteration order, not the server's order.
                List<Area_model> areas = new ArrayList<>(FarmSearchFragment.this.areas.keySet());
                // A placeholder with a null id at the top stands for no area filter; it has no key
                // in the map, so selecting it empties the city spinner again.
                areas.add(0, new Area_model(null, "كل المناطق"));
                //Create adapter and fill area spinner
                ArrayAdapter<Area_model> areaAdapter = new ArrayAdapter<Area_model>(fragmentContext, R.layout.support_simple_spinner_dropdown_item, areas);
                areaSpinner.setAdapter(areaAdapter);
                areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        Area_model selectedArea = (Area_model) parent.getSelectedItem();
                        // The selected item is one of the map's own key objects, so the lookup
                        // finds its cities; the placeholder finds nothing.
                        List<Area_model> srcCities = FarmSearchFragment.this.areas.get(selectedArea);
                        if (srcCities == null) {
                            citySpinner.setAdapter(new ArrayAdapter<Area_model>(fragmentContext, R.layout.support_simple_spinner_dropdown_item, Arrays.asList(new Area_model(null, "-----"))));
                            return;
                        }
                        //Prepend the "all cities" item only once per area
                        if (srcCities.isEmpty() || srcCities.get(0).getId() != null) {
                            // This changes the list stored in the map, so the next time the same
                            // area is picked its first item already has a null id and nothing is
                            // added: [5, 6] becomes [all, 5, 6] only once.
                            srcCities.add(0, new Area_model(null, "كل المدن"));
                        }
                        // This is the same list as srcCities, now with the all-cities item at
                        // index 0.
                        ArrayAdapter<Area_model> cityAdapter = new ArrayAdapter<>(fragmentContext, R.layout.support_simple_spinner_dropdown_item, FarmSearchFragment.this.areas.get(selectedArea));
                        citySpinner.setAdapter(cityAdapter);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }

            @Override
            public void onFailure(Call<List<Area_model>> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
            }
        });
        //Click listener to search button
        fragmentView.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The button is hidden until the search answers or fails, which stops a second
                // search from being started by a repeated tap.
                searchingLoad.setVisibility(View.VISIBLE);
                v.setVisibility(View.GONE);
                //Hide soft input
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fragmentView.getWindowToken(), 0);
                //Get selected item
                Area_model selectedCity = (Area_model) citySpinner.getSelectedItem();
                // A chosen city is sent with the area it belongs to; otherwise the area alone (none
                // while the areas are not loaded).
                if (selectedCity.getId() != null) {
                    // Example: city 6 under area 2 sends cityId "6" and areaId "2", the area being
                    // read from the area spinner.
                    cityId = String.valueOf(selectedCity.getId());
                    areaId = String.valueOf(((Area_model) areaSpinner.getSelectedItem()).getId());
                } else {
                    cityId = null;
                    Area_model selectedArea = (Area_model) areaSpinner.getSelectedItem();
                    if (selectedArea != null && selectedArea.getId() != null) areaId = String.valueOf(selectedArea.getId());
                    else areaId = null;
                }
                query = queryInput.getText().toString();
                // Only an exact empty string becomes null; spaces are sent as they are.
                if (query.isEmpty()) query = null;
                //Request farms search
                currentPage = 1;
                isMoreDataAvailable = true;
                // A page still loading belongs to the earlier search; no page is asked for until
                // this search answers. The search is the running call that a new screen cancels.
                if (isLoading) pageCall.cancel();
                // Set before enqueue so that a scroll during the search cannot ask for a page of
                // the old result list.
                isLoading = true;
                pageCall = apiService.searchFarms(currentPage, areaId, cityId, query);
                pageCall.enqueue(new Callback<List<UserInfo>>() {
                    @Override
                    public void onResponse(Call<List<UserInfo>> call, Response<List<UserInfo>> response) {
                        // Routing a null body through onFailure restores the button and hides the
                        // loader, because that call was not cancelled.
                        if (response.body() == null) {
                            onFailure(call, new Throwable("HTTP " + response.code()));
                            return;
                        }
                        // Cleared only once a body has arrived; the failure path clears it on its
                        // own.
                        isLoading = false;
                        if (!response.body().isEmpty()) {
                            //Update recycler view item
                            FarmsAdapter newFarmAdapter = new FarmsAdapter(response.body(), fragmentContext);
                            // A new adapter replaces the old one and drops any pages appended to
                            // it, and paging then goes on from page 1.
                            farmsRecycler.setAdapter(newFarmAdapter);
                            farmsRecycler.setLayoutManager(new LinearLayoutManager(fragmentContext));
                            searchingLoad.setVisibility(View.GONE);
                            farmsRecycler.setVisibility(View.VISIBLE);
                            fragmentView.findViewById(R.id.not_found).setVisibility(View.GONE);
                            v.setVisibility(View.VISIBLE);
                        } else {
                            v.setVisibility(View.VISIBLE);
                            searchingLoad.setVisibility(View.GONE);
                            farmsRecycler.setVisibility(View.GONE);
                            // The first-load spinner is hidden here too, so an empty search result
                            // never leaves it on screen.
                            fragmentView.findViewById(R.id.load_farms).setVisibility(View.GONE);
                            fragmentView.findViewById(R.id.not_found).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<UserInfo>> call, Throwable t) {
                        Log.e(TAG, "onFailure: ", t);
                        // A cancelled call has been replaced by a newer search or view, which now
                        // owns the flag and widgets, so nothing is reset.
                        if (call.isCanceled()) return;
                        isLoading = false;
                        searchingLoad.setVisibility(View.GONE);
                        v.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        //Scroll listener to implement pagination
        farmsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //Get current visible position
                Integer lastVisibleItemPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                //Match it with the last row, one request at a time
                if (lastVisibleItemPos >= recyclerView.getAdapter().getItemCount() - 1 && !isLoading && isMoreDataAvailable) {
                    // Example: with 20 rows and last visible position 19, the page after
                    // currentPage is requested, and isLoading blocks any more triggers from
                    // further scroll events until it answers.
                    isLoading = true;
                    currentPage++;
                    //Request for array with new page
                    pageCall = apiService.searchFarms(currentPage, areaId, cityId, query);
                    pageCall.enqueue(new Callback<List<UserInfo>>() {
                        @Override
                        public void onResponse(Call<List<UserInfo>> call, Response<List<UserInfo>> response) {
                            if (response.body() == null) {
                                onFailure(call, new Throwable("HTTP " + response.code()));
                                return;
                            }
                            // An empty page marks the end of the results and stops further
                            // requests until the next search; addFarms still receives it.
                            if (response.body().isEmpty()) isMoreDataAvailable = false;
                            // New rows are appended to the adapter set by the last search or by
                            // the first load.
                            FarmsAdapter farmsAdapter = (FarmsAdapter) farmsRecycler.getAdapter();
                            farmsAdapter.addFarms(response.body());
                            // Cleared after the append so that the next bottom check sees the new
                            // item count.
                            isLoading = false;
                        }

                        @Override
                        public void onFailure(Call<List<UserInfo>> call, Throwable t) {
                            Log.e(TAG, "onFailure: ", t);
                            if (call.isCanceled()) return;
                            // Undoing the increment makes the next scroll to the bottom retry the
                            // same page; cancelled calls skip this because the newer search has
                            // already reset currentPage to 1.
                            currentPage--;
                            isLoading = false;
                        }
                    });
                }
            }
        });
        return fragmentView;
    }
}
