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
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        FragmentActivity a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("main") instanceof MainFragment);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("patient") instanceof PatientFragment);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("my") instanceof MyFragment);

        ViewPager banners = (ViewPager) a.findViewById(R.id.vp_show_info);
        assertTrue(waitUntil(() -> banners.getAdapter() != null));
        assertEquals(3, banners.getAdapter().getCount());
    }
}
