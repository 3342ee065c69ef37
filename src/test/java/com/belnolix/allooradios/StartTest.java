package com.belnolix.allooradios;

import android.view.View;
import android.widget.ListView;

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
    public void startShowsTitleTabsDrawerAndHiddenPlayer() {
        HomeActivityNew home = startHome();
        assertEquals("Internet Radio", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"All", "Recent", "Cities", "Favourites"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        assertEquals(0, ((ViewPager) home.findViewById(R.id.container)).getCurrentItem());
        assertEquals(6, ((ListView) home.findViewById(R.id.lv_drawer)).getAdapter().getCount());
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, HomeActivityNew.slidingUpPanelLayout.getPanelState());
        assertEquals(View.GONE, home.findViewById(R.id.iv_record).getVisibility());
        assertTrue(((FrameLayout) home.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
        assertTrue(((FrameLayout) home.findViewById(R.id.ad_view_container2)).getChildAt(0) instanceof AdView);
    }
}
