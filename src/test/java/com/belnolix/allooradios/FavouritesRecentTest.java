/*
 * Checks favourites and recent stations through the screens. The player panel's heart adds and
 * removes the playing station, and the Favourites tab lists them in the order added, with a row
 * heart that removes one. The Recent tab lists each played station once, newest first. A second
 * startHome builds a new home screen, so each list is read back from what was kept.
 */
package com.belnolix.allooradios;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnolix.allooradios.Fragments.Fragment_Favourite;
import com.belnolix.allooradios.Fragments.Fragment_Popular;
import com.belnolix.allooradios.Fragments.Fragment_Recent;
import com.belnolix.allooradios.constant.Constant;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FavouritesRecentTest extends AppTest {

    private RecyclerView popular() throws Exception {
        RecyclerView grid = fragment(Fragment_Popular.class).getView().findViewById(R.id.recycler_pager);
        // The popular grid is expected to hold six stations.
        waitForItems(grid, 6);
        return grid;
    }

    private RecyclerView showTab(int tab, Class<? extends androidx.fragment.app.Fragment> type) {
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(tab);
        idle();
        return fragment(type).getView().findViewById(R.id.recycler_pager);
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_station_name)).getText().toString();
    }

    @Test
    public void heartAddsAndRemovesFavouritesAndRowHeartRemoves() throws Exception {
        startHome();
        tap(popular(), 0);
        String first = Constant.STATION_TITLE;
        View heart = panel(R.id.iv_fav);
        heart.performClick();
        assertTrue(heart.isSelected());
        // Forward moves to the next station, which is not a favourite, so the heart clears.
        panel(R.id.btnForward).performClick();
        assertFalse(heart.isSelected());
        heart.performClick();
        String second = Constant.STATION_TITLE;

        startHome();
        RecyclerView favourites = showTab(3, Fragment_Favourite.class);
        waitForItems(favourites, 2);
        // The station added first is listed first.
        assertEquals(first, name(favourites, 0));
        favourites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_fav).performClick();
        waitForItems(favourites, 1);
        assertEquals(second, name(favourites, 0));
        tap(favourites, 0);
        assertEquals(second, Constant.STATION_TITLE);
        heart = panel(R.id.iv_fav);
        // Playing a favourite from the list shows the panel heart as selected.
        assertTrue(heart.isSelected());

        heart.performClick();
        assertFalse(heart.isSelected());
        // With the last favourite removed from the panel, a refresh shows the empty panel with the
        // no-favourites text.
        fragment(Fragment_Favourite.class).onRefresh();
        View empty = fragment(Fragment_Favourite.class).getView().findViewById(R.id.relative);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.no_favorites),
                ((TextView) empty.findViewById(R.id.tv_no_connection)).getText().toString());
    }

    @Test
    public void recentListsEachPlayedStationOnceNewestFirst() throws Exception {
        startHome();
        RecyclerView recent = showTab(1, Fragment_Recent.class);
        assertEquals(View.VISIBLE, fragment(Fragment_Recent.class).getView().findViewById(R.id.relative).getVisibility());
        showTab(0, Fragment_Popular.class);
        tap(popular(), 2);
        String a = Constant.STATION_TITLE;
        tap(popular(), 3);
        String b = Constant.STATION_TITLE;
        // Playing station 2 again leaves it listed once, now as the newest, so the order is a then
        // b.
        tap(popular(), 2);

        startHome();
        recent = showTab(1, Fragment_Recent.class);
        waitForItems(recent, 2);
        assertEquals(a, name(recent, 0));
        assertEquals(b, name(recent, 1));
        tap(recent, 1);
        assertEquals(b, Constant.STATION_TITLE);
    }
}
