/*
 * Checks the Cities tab, page 2 of the home pager, against the station server's own answers. It
 * covers the city list, a city's station page with its search, refresh, reload and Back, and the
 * reload panel when the server can't be reached. Expected names are fetched from the server
 * directly, so the tests follow whatever stations file it serves.
 */
package com.belnolix.allooradios;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnolix.allooradios.Fragments.Fragment_genre_stations;
import com.belnolix.allooradios.Fragments.country_fragment;
import com.belnolix.allooradios.constant.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import stationserver.StationServer;

import static org.junit.Assert.assertEquals;

public class CitiesTest extends AppTest {

    /**
     * Reads the station name shown in a row; the row must already be laid out.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_station_name)).getText().toString();
    }

    private RecyclerView openCity(int position) throws Exception {
        startHome();
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(2);
        idle();
        RecyclerView cities = fragment(country_fragment.class).getView().findViewById(R.id.recycler_pager);
        // The expected list is the jsonData array of the server's cities answer, read with the
        // same fields the rows show.
        JSONArray expected = new JSONObject(fetch("cities")).getJSONArray("jsonData");
        waitForItems(cities, expected.length());
        for (int i = 0; i < expected.length(); i++) {
            assertEquals(expected.getJSONObject(i).getString("genre_name"), name(cities, i));
        }
        tap(cities, position);
        // Tapping a city stores its id in GENRE_ID and shows the station page over the tabs,
        // titled with the city's name.
        assertEquals(expected.getJSONObject(position).getString("id"), Constant.GENRE_ID);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_container).getVisibility());
        View page = fragment(Fragment_genre_stations.class).getView();
        assertEquals(expected.getJSONObject(position).getString("genre_name"), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        return page.findViewById(R.id.recycler_pager);
    }

    @Test
    public void cityTapShowsItsStationsSearchPlayAndBack() throws Exception {
        RecyclerView stations = openCity(0);
        JSONArray expected = new JSONObject(fetch("city/" + Constant.GENRE_ID)).getJSONArray("jsonData");
        waitForItems(stations, expected.length());
        for (int i = 0; i < expected.length(); i++) {
            assertEquals(expected.getJSONObject(i).getString("radio_name"), name(stations, i));
        }
        String wanted = expected.getJSONObject(1).getString("radio_name");
        SearchView search = fragment(Fragment_genre_stations.class).getView().findViewById(R.id.searchview);
        // The last four letters of the second station's name are taken to match that station
        // alone, so the filtered list has one row and tapping it plays that station.
        search.setQuery(wanted.substring(wanted.length() - 4), false);
        waitForItems(stations, 1);
        tap(stations, 0);
        assertEquals(wanted, Constant.STATION_TITLE);

        // a refresh that finds no stations any more; the rows it leaves can still be searched
        View page = fragment(Fragment_genre_stations.class).getView();
        // The test relies on city 3 having no stations on the server, so this refresh brings back
        // the no-data panel.
        Constant.GENRE_ID = "3";
        fragment(Fragment_genre_stations.class).onRefresh();
        waitFor(() -> page.findViewById(R.id.relative).getVisibility() == View.VISIBLE);
        // Clearing the query brings back every row loaded before, so the empty refresh did not
        // drop the adapter's data.
        search.setQuery("", false);
        waitForItems(stations, expected.length());

        page.findViewById(R.id.iv_back).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_container).getVisibility());
        // Back must pop the station page off the back stack, not just hide the container.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void cityWithoutStationsShowsNoDataAndBackReturns() throws Exception {
        openCity(2);
        View page = fragment(Fragment_genre_stations.class).getView();
        waitFor(() -> page.findViewById(R.id.relative).getVisibility() == View.VISIBLE);
        assertEquals("No Data Found", ((TextView) page.findViewById(R.id.tv_no_connection)).getText().toString());
        // Counting requests first lets the wait look only at those the reload makes, which must
        // ask for city 3 again.
        int before = StationServer.requests.size();
        page.findViewById(R.id.iv_reload).performClick();
        waitFor(() -> requestsSince(before).contains("GET /city/3"));
        waitFor(() -> page.findViewById(R.id.relative).getVisibility() == View.VISIBLE);
        // the server can't be reached: the reload panel comes back, the loader goes
        Constant.Radio_GENRE_STATIONS_URL = "http://127.0.0.1:1/city/";
        page.findViewById(R.id.iv_reload).performClick();
        // The reload hides the panel at once, before the failed request brings it back.
        assertEquals(View.GONE, page.findViewById(R.id.relative).getVisibility());
        waitFor(() -> page.findViewById(R.id.relative).getVisibility() == View.VISIBLE);
        // After a failure the loading indicator must be gone as well.
        assertEquals(View.GONE, page.findViewById(R.id.avi).getVisibility());
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_container).getVisibility());
    }

    @Test
    public void citiesUnreachableShowReloadPanel() throws Exception {
        // Set before startHome so that the tab's first request for the cities fails.
        Constant.CITIES_URL = "http://127.0.0.1:1/cities";
        startHome();
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(2);
        idle();
        View tab = fragment(country_fragment.class).getView();
        waitFor(() -> tab.findViewById(R.id.relative).getVisibility() == View.VISIBLE);
        Constant.CITIES_URL = Constant.BASE_URL + "cities";
        tab.findViewById(R.id.iv_reload).performClick();
        // The station server lists three cities; once the reload succeeds the panel is hidden.
        waitForItems((RecyclerView) tab.findViewById(R.id.recycler_pager), 3);
        assertEquals(View.GONE, tab.findViewById(R.id.relative).getVisibility());
    }
}
