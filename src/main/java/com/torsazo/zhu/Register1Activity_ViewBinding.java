/*
 * Connects a Register1Activity to the views in its layout. The constructor looks up each required
 * view under the given root, stores the typed views in the activity's fields, and sends clicks on
 * three views to the activity's onClick. Those three clickable views are also kept in this
 * binding's own fields, so unbind can detach their listeners later. unbind must run at most once
 * after construction: it nulls the activity's fields and removes the listeners, and a second call
 * throws.
 */
package com.torsazo.zhu;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsazo.R;

public class Register1Activity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this doubles as the flag that makes a second unbind throw.
     */
    private Register1Activity target;

    private View view2131296587;

    private View view2131296583;

    private View view2131296584;

    public Register1Activity_ViewBinding(Register1Activity target) {
        // Searches the window's decor view, so the activity's content view must already be set
        // before this binding is created.
        this(target, target.getWindow().getDecorView());
    }

    public Register1Activity_ViewBinding(final Register1Activity target, View source) {
        this.target = target;

        View view;
        // register_isValid is both a field and a click target, so it is fetched once as a plain
        // View, then cast for the field and given a listener.
        view = Utils.findRequiredView(source, R.id.register_isValid, "field 'register_isValid' and method 'onClick'");
        target.register_isValid = Utils.castView(view, R.id.register_isValid, "field 'register_isValid'", TextView.class);
        view2131296587 = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself,
        // so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The clicked view is passed on so one onClick handler can serve all three
                // clickable views.
                target.onClick(clicked);
            }
        });
        target.register_mobile = Utils.findRequiredViewAsType(source, R.id.register_mobile, "field 'register_mobile'", EditText.class);
        target.register_mobileCode = Utils.findRequiredViewAsType(source, R.id.register_mobileCode, "field 'register_mobileCode'", EditText.class);
        target.register_password = Utils.findRequiredViewAsType(source, R.id.register_password, "field 'register_password'", EditText.class);
        target.register_password1 = Utils.findRequiredViewAsType(source, R.id.register_password1, "field 'register_password1'", EditText.class);
        target.register_inviteCode = Utils.findRequiredViewAsType(source, R.id.register_inviteCode, "field 'register_inviteCode'", EditText.class);
        target.register_transPassword = Utils.findRequiredViewAsType(source, R.id.register_transPassword, "field 'register_transPassword'", EditText.class);
        // register_back and register_bt have no field in the activity; they only get a click
        // listener, and the view is held here so unbind can clear it.
        view = Utils.findRequiredView(source, R.id.register_back, "method 'onClick'");
        view2131296583 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.register_bt, "method 'onClick'");
        view2131296584 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        Register1Activity target = this.target;
        // A binding is single-use: after the first unbind, target is null, so any later call fails
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the activity stop holding its views after teardown.
        target.register_isValid = null;
        target.register_mobile = null;
        target.register_mobileCode = null;
        target.register_password = null;
        target.register_password1 = null;
        target.register_inviteCode = null;
        target.register_transPassword = null;

        // Removing the listeners stops the views from keeping the activity reachable through the
        // anonymous listeners that capture it.
        view2131296587.setOnClickListener(null);
        view2131296587 = null;
        view2131296583.setOnClickListener(null);
        view2131296583 = null;
        view2131296584.setOnClickListener(null);
        view2131296584 = null;
    }
}
