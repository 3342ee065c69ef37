/*
 * Checks the All tab against the station server: the list matches the server's popular answer, the
 * toolbar search filters it, taps play in list order, pull to refresh reloads, and failed, empty
 * or incomplete answers are handled. The failure test repoints Constant.POPULAR_STATIONS_URL
 * before each load it triggers.
 */
package com.belnolix.allooradios;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnolix.allooradios.Fragments.Fragment_Popular;
import com.belnolix.allooradios.constant.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stationserver.StationServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PopularTest extends AppTest {

    private RecyclerView grid() {
        return fragment(Fragment_Popular.class).getView().findViewById(R.id.recycler_pager);
    }

    /**
     * Reads the name at every adapter position from its bound view holder; a position without one
     * throws NullPointerException, so call it only after waitForItems.
     */
    private static List<String> names(RecyclerView recyclerView) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            names.add(((TextView) recyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_station_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void allTabShowsServerStationsSearchesAndPlays() throws Exception {
        startHome();
        // Expected names come in order from the radio_name fields of the jsonData array in the
        // server's popular answer.
        JSONArray popular = new JSONObject(fetch("popular")).getJSONArray("jsonData");
        waitForItems(grid(), popular.length());
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < popular.length(); i++) {
            expected.add(popular.getJSONObject(i).getString("radio_name"));
        }
        assertEquals(expected, names(grid()));
        assertEquals(2, ((GridLayoutManager) grid().getLayoutManager()).getSpanCount());

        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // Search filters at once, without submitting: one served station matches dunav, none
        // matches the second query, and the empty query restores the full list.
        search.setQuery("dunav", false);
        assertEquals(1, grid().getAdapter().getItemCount());
        search.setQuery("no such station", false);
        assertEquals(0, grid().getAdapter().getItemCount());
        search.setQuery("", false);
        waitForItems(grid(), popular.length());

        // Every tap plays, the Constant.INTER_CLICKS-th too (the ad stand-in has no ad).
        for (int tap = 1; tap <= Constant.INTER_CLICKS; tap++) {
            tap(grid(), tap - 1);
            assertEquals(expected.get(tap - 1), Constant.STATION_TITLE);
        }
        // A played station is counted by a POST to /increment/ with its id; the test waits because
        // that request may come after the tap returns.
        String id = popular.getJSONObject(0).getString("id");
        waitFor(() -> StationServer.requests.contains("POST /increment/" + id));
    }

    @Test
    public void pullToRefreshLoadsAgain() throws Exception {
        startHome();
        waitForItems(grid(), 6);
        int before = StationServer.requests.size();
        SwipeRefreshLayout refresh = fragment(Fragment_Popular.class).getView().findViewById(R.id.swipe_refresh_layout);
        // onRefresh is called directly instead of through a swipe; the spinner turns on at once
        // and turns off after the new answer, which must include a GET /popular.
        fragment(Fragment_Popular.class).onRefresh();
        assertTrue(refresh.isRefreshing());
        waitFor(() -> !refresh.isRefreshing());
        assertTrue(requestsSince(before).contains("GET /popular"));
    }

    @Test
    public void failedOrEmptyAnswerShowsReloadPanelAndSkipsIncompleteStations() throws Exception {
        // A page the server lacks makes the load fail, so the reload panel shows and the loading
        // indicator is hidden.
        Constant.POPULAR_STATIONS_URL = Constant.BASE_URL + "no-such-page";
        startHome();
        View panel = fragment(Fragment_Popular.class).getView().findViewById(R.id.relative);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fragment(Fragment_Popular.class).getView().findViewById(R.id.avi).getVisibility());

        // An empty jsonData array also shows the panel; clicking reload hides it until the answer
        // arrives.
        Constant.POPULAR_STATIONS_URL = serve("{\"jsonData\":[]}");
        fragment(Fragment_Popular.class).getView().findViewById(R.id.iv_reload).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        waitFor(() -> panel.getVisibility() == View.VISIBLE);

        // Station 1 has no radio_url and is left out, so only Whole is listed and the panel stays
        // hidden.
        Constant.POPULAR_STATIONS_URL = serve("{\"jsonData\":[{\"id\":\"1\",\"radio_name\":\"No link\",\"radio_image\":\"a.png\"},"
                + "{\"id\":\"2\",\"radio_name\":\"Whole\",\"radio_image\":\"b.png\",\"radio_url\":\"http://127.0.0.1/2\"}]}");
        fragment(Fragment_Popular.class).getView().findViewById(R.id.iv_reload).performClick();
        waitForItems(grid(), 1);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("Whole", names(grid()).get(0));
    }
}
