/*
 * Drives the side drawer through its ListView. Row 0 only closes the drawer, row 1 opens My
 * Stations, rows 2, 3 and 5 start VIEW intents for links, and row 4 opens settings, whose choice
 * of start tab the next home screen uses. The My Stations test covers the add dialog's checks,
 * playing, deleting with confirmation and Back.
 */
package com.belnolix.allooradios;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnolix.allooradios.Activity.SettingsActivity;
import com.belnolix.allooradios.Fragments.Fragment_My_Stations;
import com.belnolix.allooradios.constant.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTest {

    private void row(int position) {
        ListView drawer = activity.findViewById(R.id.lv_drawer);
        // The row view comes from the adapter, so the click goes through the drawer's listener
        // with position and id both set to the row.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        idle();
    }

    private View myStations() {
        row(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_container).getVisibility());
        return fragment(Fragment_My_Stations.class).getView();
    }

    /**
     * Fills both fields and presses save; the dialog stays open if the entry is refused.
     */
    private static void save(Dialog dialog, String name, String url) {
        ((EditText) dialog.findViewById(R.id.et_station_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_stream_url)).setText(url);
        dialog.findViewById(R.id.tv_save).performClick();
        idle();
    }

    @Test
    public void myStationsAddPlayDeleteAndBack() throws Exception {
        startHome();
        View page = myStations();
        assertEquals(View.VISIBLE, page.findViewById(R.id.relative).getVisibility());
        page.findViewById(R.id.iv_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty name and then an empty URL must each be refused, leaving the dialog open.
        save(dialog, "", "http://127.0.0.1:18089/stream/101");
        save(dialog, "Mine", "");
        assertTrue(dialog.isShowing());
        // With both fields filled, the station is saved and the dialog closes.
        save(dialog, "Mine", Constant.BASE_URL + "stream/101");
        assertFalse(dialog.isShowing());
        RecyclerView list = page.findViewById(R.id.recycler_pager);
        waitForItems(list, 1);
        assertEquals(View.GONE, page.findViewById(R.id.relative).getVisibility());
        tap(list, 0);
        assertEquals("Mine", Constant.STATION_TITLE);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        page.findViewById(R.id.iv_back).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_container).getVisibility());
        // Opening the page again after the delete shows the empty panel, so the removal was kept.
        assertEquals(View.VISIBLE, myStations().findViewById(R.id.relative).getVisibility());

        // opened twice: Back pops one at a time
        myStations();
        activity.onBackPressed();
        idle();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_container).getVisibility());
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_container).getVisibility());
    }

    @Test
    public void drawerRowsCloseOpenLinksAndSettingsChoosesStartTab() throws Exception {
        startHome();
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawerlayout);
        drawerLayout.openDrawer(GravityCompat.START);
        settle(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
        row(0);
        settle(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));

        String[] links = {"https://play.google.com/store/apps/details?id=com.belnolix.allooradios",
                activity.getString(R.string.developer_play), activity.getString(R.string.privacy_policy)};
        // Drawer rows matched with the links above, in order.
        int[] rows = {2, 3, 5};
        for (int i = 0; i < 3; i++) {
            row(rows[i]);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[i], view.getData().toString());
        }

        row(4);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Robolectric records but does not start the settings screen, so it is built here from the
        // captured intent.
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        ListView tabs = (ListView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Cities", tabs.getAdapter().getItem(2));
        // Choosing Cities at position 2 must make the next home screen open on pager page 2.
        tabs.performItemClick(null, 2, 2);
        startHome();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
    }
}
