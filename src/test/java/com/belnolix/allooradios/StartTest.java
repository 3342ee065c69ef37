/*
 * Starts the home screen, prints its title, tabs and station names, then checks the first screen:
 * the title, four tabs in order with All selected, six drawer entries, a hidden player panel, a
 * hidden record button and an AdView in each of the two ad containers.
 */
package com.belnolix.allooradios;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.allooradios.Fragments.Fragment_Popular;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.belnolix.allooradios.Activity.HomeActivityNew;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;

import android.widget.FrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void startShowsTitleTabsDrawerAndHiddenPlayer() throws Exception {
        HomeActivityNew home = startHome();
        // What the first screen shows, for the README's start command.
        RecyclerView grid = fragment(Fragment_Popular.class).getView().findViewById(R.id.recycler_pager);
        // The adapter may not be set yet, and the next wait reads its item count.
        waitFor(() -> grid.getAdapter() != null);
        waitForItems(grid, grid.getAdapter().getItemCount());
        TabLayout shown = home.findViewById(R.id.tabs);
        System.out.println("Title: " + ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        // Prints each tab and marks the selected one.
        for (int i = 0; i < shown.getTabCount(); i++) {
            System.out.println("Tab: " + shown.getTabAt(i).getText() + (shown.getSelectedTabPosition() == i ? " (selected)" : ""));
        }
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            System.out.println("Station: " + ((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_station_name)).getText());
        }

        assertEquals("Internet Radio", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"All", "Recent", "Cities", "Favourites"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        assertEquals(0, ((ViewPager) home.findViewById(R.id.container)).getCurrentItem());
        assertEquals(6, ((ListView) home.findViewById(R.id.lv_drawer)).getAdapter().getCount());
        // No station has been chosen, so the player panel is hidden and the record button is gone.
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, HomeActivityNew.slidingUpPanelLayout.getPanelState());
        assertEquals(View.GONE, home.findViewById(R.id.iv_record).getVisibility());
        assertTrue(((FrameLayout) home.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
        assertTrue(((FrameLayout) home.findViewById(R.id.ad_view_container2)).getChildAt(0) instanceof AdView);
    }
}
