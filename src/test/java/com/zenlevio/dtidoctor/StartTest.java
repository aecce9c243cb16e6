/*
 * Starts the app through its launcher intent under Robolectric and checks three things in order.
 * The launcher must resolve to MainActivity, the three tab fragments must be attached under the
 * tags "main", "patient" and "my", and the activity's banner pager must end up with an adapter of
 * three pages. A second MainFragment is then added by hand, marked visible before it is attached,
 * and its own banner pager must fill the same way.
 */
package com.zenlevio.dtidoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.zenlevio.dtidoctor.chat.chatui.activity.MainActivity;
import com.zenlevio.dtidoctor.fragment.MainFragment;
import com.zenlevio.dtidoctor.fragment.MyFragment;
import com.zenlevio.dtidoctor.fragment.PatientFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppCase {

    @Test
    public void launcherShowsThreeTabsAndTheBanners() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent has to name MainActivity, so the activity built next is the one a
        // device would start.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        FragmentActivity a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("main") instanceof MainFragment);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("patient") instanceof PatientFragment);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("my") instanceof MyFragment);

        ViewPager banners = (ViewPager) a.findViewById(R.id.vp_show_info);
        // The count on the next line is read only after waitUntil has reported an adapter, since
        // the banners are not checked as ready right after setup.
        assertTrue(waitUntil(() -> banners.getAdapter() != null));
        assertEquals(3, banners.getAdapter().getCount());

        // a pager marks its first page visible before the page is added; the page loads once it is
        MainFragment page = new MainFragment();
        page.setUserVisibleHint(true);
        a.getSupportFragmentManager().beginTransaction().add(R.id.fl_main_container, page).commit();
        // Running the queued add now attaches the fragment, so page.getView() on the next line
        // refers to a created view.
        a.getSupportFragmentManager().executePendingTransactions();
        ViewPager pageBanners = (ViewPager) page.getView().findViewById(R.id.vp_show_info);
        assertTrue(waitUntil(() -> pageBanners.getAdapter() != null && pageBanners.getAdapter().getCount() == 3));
    }
}
