/*
 * Builds the fragments for the bottom navigation, passing the same token to each through its
 * newInstance factory.
 */
package com.torsazo.zhu.battom_gation;

import android.support.v4.app.Fragment;

import com.torsazo.zhu.fragment.Homefragment;
import com.torsazo.zhu.fragment.Mefragment;
import com.torsazo.zhu.fragment.Shopfragment;

public class DataGenerator {

    public static Fragment[] getFragments(String token) {
        // Callers index by position: 0 is the home fragment, 1 the shop fragment, 2 the me
        // fragment.
        Fragment[] fragments = new Fragment[5];
        fragments[0] = Homefragment.newInstance(token);
        fragments[1] = Shopfragment.newInstance(token);
        fragments[2] = Mefragment.newInstance(token);
        return fragments;
    }
}
