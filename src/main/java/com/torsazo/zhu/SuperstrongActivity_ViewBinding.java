/*
 * Connects a SuperstrongActivity to its views. superstrong_bt is stored in the activity's field,
 * and it and register_back both send clicks to the activity's onClick. Both clickable views are
 * kept in this binding so unbind can remove their listeners. unbind may run only once; a second
 * call throws.
 */
package com.torsazo.zhu;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsazo.R;

public class SuperstrongActivity_ViewBinding implements Unbinder {
    private SuperstrongActivity target;

    private View view2131296678;

    private View view2131296583;

    public SuperstrongActivity_ViewBinding(SuperstrongActivity target) {
        // Searches the decor view, so the content view must be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    public SuperstrongActivity_ViewBinding(final SuperstrongActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.superstrong_bt, "field 'superstrong_bt' and method 'onClick'");
        target.superstrong_bt = Utils.castView(view, R.id.superstrong_bt, "field 'superstrong_bt'", Button.class);
        view2131296678 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // register_back only gets a listener here; the activity has no field for it.
        view = Utils.findRequiredView(source, R.id.register_back, "method 'onClick'");
        view2131296583 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        SuperstrongActivity target = this.target;
        // target doubles as the used-once flag.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.superstrong_bt = null;

        // Dropping the listeners stops the views from keeping the activity reachable through them.
        view2131296678.setOnClickListener(null);
        view2131296678 = null;
        view2131296583.setOnClickListener(null);
        view2131296583 = null;
    }
}
