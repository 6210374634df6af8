/*
 * Binds Login1Activity: three inputs and a checkbox go into activity fields, and the login1_zhu,
 * login1_kuai and login_bt views all send clicks to the same onClick, which must tell them apart
 * by view ID. The three clickable views are held here so unbind can remove their listeners after
 * nulling the activity fields.
 */
package com.torsazo.zhu;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsazo.R;

public class Login1Activity_ViewBinding implements Unbinder {
  private Login1Activity target;

  private View zhuView;

  private View kuaiView;

  private View loginBtView;

  public Login1Activity_ViewBinding(Login1Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public Login1Activity_ViewBinding(final Login1Activity target, View source) {
    this.target = target;

    View view;
    // login1_zhu is both a field and a click source, so it is looked up once and the same view is
    // cast to TextView for the field and used for the listener; a wrong type fails here with an
    // exception naming the field.
    view = Utils.findRequiredView(source, R.id.login1_zhu, "field 'zhu' and method 'onClick'");
    target.zhu = Utils.castView(view, R.id.login1_zhu, "field 'zhu'", TextView.class);
    zhuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.login_mobile = Utils.findRequiredViewAsType(source, R.id.login_mobile, "field 'login_mobile'", EditText.class);
    target.login_mobileCode = Utils.findRequiredViewAsType(source, R.id.login_mobileCode, "field 'login_mobileCode'", EditText.class);
    // The save_psw view is stored under a differently named field, cbSavePsw.
    target.cbSavePsw = Utils.findRequiredViewAsType(source, R.id.save_psw, "field 'cbSavePsw'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.login1_kuai, "method 'onClick'");
    kuaiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_bt, "method 'onClick'");
    loginBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Login1Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zhu = null;
    target.login_mobile = null;
    target.login_mobileCode = null;
    target.cbSavePsw = null;

    zhuView.setOnClickListener(null);
    zhuView = null;
    kuaiView.setOnClickListener(null);
    kuaiView = null;
    loginBtView.setOnClickListener(null);
    loginBtView = null;
  }
}
