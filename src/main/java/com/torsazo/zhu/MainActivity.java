/*
 * Hosts the three top-level tabs in one container: the navigation listener turns a menu item id
 * into an index, and showTab adds or shows the fragment at that index while hiding every other
 * added one. The same fragment instances stay in the array, so switching tabs only shows and hides
 * them and never recreates them.
 */
package com.torsazo.zhu;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.torsazo.BaseActivity;
import com.torsazo.R;
import com.torsazo.zhu.battom_gation.DataGenerator;

/**
 * 登录后的主页面：底部导航切换首页、商城、我的，切换时 show/hide 各页。
 */
public class MainActivity extends BaseActivity {
    /**
     * Indexes 0, 1 and 2 are the tabs chosen by the switch below; showTab skips a null entry.
     */
    private Fragment[] fragments;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        fragments = DataGenerator.getFragments("main");
        BottomNavigationView navigation = find(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.tab_shop:
                        showTab(1);
                        break;
                    case R.id.tab_me:
                        showTab(2);
                        break;
                    // Any id other than the shop and me tabs, the home item included, falls back
                    // to index 0.
                    default:
                        showTab(0);
                        break;
                }
                return true;
            }
        });
        showTab(0);
        checkAppVersion();
    }

    /**
     * An index with no entry, such as 2 when the array is shorter, matches nothing, so every added
     * fragment is hidden.
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragments[i];
            if (fragment == null) {
                continue;
            }
            if (i == index) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.fragment_container, fragment);
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // commitNow runs the transaction at once, so the isAdded checks of the next call already
        // see this call's adds.
        transaction.commitNow();
    }
}
