/*
 * Connects Homefragment to its inflated view. The constructor assigns vipLevel and vipIcon and
 * gives six views a debouncing click listener that forwards to Homefragment.onClick, keeping each
 * view so that unbind can undo it. unbind may run only once after construction; it clears the
 * fragment's two fields and every listener that was set.
 */
package com.torsazo.zhu.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsazo.R;
import com.torsazo.widget.GradientColorTextView;

public class Homefragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already released.
     */
    private Homefragment target;

    /**
     * Each view field keeps one clickable view, in order location1–location5 and then btn_share,
     * so that unbind can remove its listener.
     */
    private View view2131296488;
    private View view2131296489;
    private View view2131296490;
    private View view2131296491;
    private View view2131296492;
    private View view2131296326;

    /**
     * Every lookup is required: if source lacks one of these ids, binding fails with an exception
     * that cites the description string, such as "field 'vipLevel'".
     */
    public Homefragment_ViewBinding(final Homefragment target, View source) {
        this.target = target;

        View view;
        target.vipLevel = Utils.findRequiredViewAsType(source, R.id.vipLevel, "field 'vipLevel'", GradientColorTextView.class);
        target.vipIcon = Utils.findRequiredViewAsType(source, R.id.vipIcon, "field 'vipIcon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.location1, "method 'onClick'");
        view2131296488 = view;
        // DebouncingOnClickListener drops a click that follows too soon after one already handled;
        // doClick passes the clicked view on, so onClick can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.location2, "method 'onClick'");
        view2131296489 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.location3, "method 'onClick'");
        view2131296490 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.location4, "method 'onClick'");
        view2131296491 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.location5, "method 'onClick'");
        view2131296492 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share, "method 'onClick'");
        view2131296326 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        Homefragment target = this.target;
        // A second unbind throws IllegalStateException instead of clearing the bindings twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target and clearing the listeners below leaves the views holding no
        // reference back to the fragment.
        this.target = null;

        target.vipLevel = null;
        target.vipIcon = null;

        view2131296488.setOnClickListener(null);
        view2131296488 = null;
        view2131296489.setOnClickListener(null);
        view2131296489 = null;
        view2131296490.setOnClickListener(null);
        view2131296490 = null;
        view2131296491.setOnClickListener(null);
        view2131296491 = null;
        view2131296492.setOnClickListener(null);
        view2131296492 = null;
        view2131296326.setOnClickListener(null);
        view2131296326 = null;
    }
}
