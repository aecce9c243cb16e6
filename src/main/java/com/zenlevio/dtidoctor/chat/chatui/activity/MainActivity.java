/*
 * Hosts three top-level fragments under a row of three text tabs, with tab i, fragment i and
 * TAGS[i] sharing one index. Fragments are found by tag after a re-creation and are built only
 * when the first tag is missing. Every tab click goes through showTab, which recolors the tabs,
 * sets the hints and records currentTab.
 */
package com.zenlevio.dtidoctor.chat.chatui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.fragment.MainFragment;
import com.zenlevio.dtidoctor.fragment.MyFragment;
import com.zenlevio.dtidoctor.fragment.PatientFragment;

/**
 * 主界面：首页、患者、我的 三个Tab
 * <p/>
 * The launcher. The three fragments are added to one container and switched with show/hide, so
 * each keeps its state. The user-visible hint is set only after the fragments are attached
 * (BaseFragment.onVisible needs what onAttach builds). onActivityResult is not overridden, so
 * FragmentActivity hands the results of MyFragment's requests back to it.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Index 0 is MainFragment, 1 PatientFragment and 2 MyFragment, matching the order of tabs.
     */
    private static final String[] TAGS = {"main", "patient", "my"};

    private Fragment[] fragments;
    private TextView[] tabs;
    /**
     * -1 means no tab is shown yet, so the first showTab(0) is not skipped.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_activity);
        tabs = new TextView[]{
                (TextView) findViewById(R.id.tv_tab_main),
                (TextView) findViewById(R.id.tv_tab_patient),
                (TextView) findViewById(R.id.tv_tab_my)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }

        FragmentManager fm = getSupportFragmentManager();
        fragments = new Fragment[TAGS.length];
        for (int i = 0; i < TAGS.length; i++) {
            // After the activity is re-created the fragment manager restores the fragments under
            // their tags, so they are found here instead of being added a second time.
            fragments[i] = fm.findFragmentByTag(TAGS[i]);
        }
        // Only the first tag is checked: when it is found, the other two are taken to be found as
        // well.
        if (fragments[0] == null) {
            // 首次创建：三个Fragment都加入同一个容器
            fragments[0] = new MainFragment();
            fragments[1] = new PatientFragment();
            fragments[2] = MyFragment.newInstance();
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0; i < TAGS.length; i++) {
                ft.add(R.id.fl_main_container, fragments[i], TAGS[i]);
            }
            ft.commit();
            // Attaches them now, so the hints below reach attached fragments.
            fm.executePendingTransactions();
        }
        showTab(0);
    }

    /**
     * 显示第index个Tab，隐藏其余的
     */
    private void showTab(int index) {
        // Tapping the current tab again does nothing.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                ft.show(fragments[i]);
                tabs[i].setTextColor(getResources().getColor(R.color.titlebar));
            } else {
                ft.hide(fragments[i]);
                tabs[i].setTextColor(getResources().getColor(R.color.tab_text_normal));
            }
        }
        // commit is asynchronous; the hints below are set right away, without waiting for it.
        ft.commit();
        for (int i = 0; i < fragments.length; i++) {
            if (i != index) {
                // All other fragments get false before the chosen one gets true; for example
                // showTab(1) from tab 0 clears 0 and 2, then sets 1.
                fragments[i].setUserVisibleHint(false);
            }
        }
        fragments[index].setUserVisibleHint(true);
        // Recorded only after the switch, so the early return above compares against the tab
        // actually shown.
        currentTab = index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_main:
                showTab(0);
                break;
            case R.id.tv_tab_patient:
                showTab(1);
                break;
            case R.id.tv_tab_my:
                showTab(2);
                break;
            default:
                break;
        }
    }
}
