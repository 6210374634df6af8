/*
 * Binds LoginKActivity: register_isValid is stored as a TextView and is also clickable, three
 * EditTexts are stored for reading, and register_isValid, logink_back and logink_bt forward clicks
 * to the activity's single onClick. Every lookup is required, so a layout missing any of these IDs
 * fails at construction.
 */
package com.torsazo.zhu;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsazo.R;

public class LoginKActivity_ViewBinding implements Unbinder {
  private LoginKActivity target;

  private View registerIsValidView;

  private View loginkBackView;

  private View loginkBtView;

  public LoginKActivity_ViewBinding(LoginKActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginKActivity_ViewBinding(final LoginKActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener, so the TextView the activity reads and
    // the view that receives clicks are the same object.
    view = Utils.findRequiredView(source, R.id.register_isValid, "field 'register_isValid' and method 'onClick'");
    target.register_isValid = Utils.castView(view, R.id.register_isValid, "field 'register_isValid'", TextView.class);
    registerIsValidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.login_mobile = Utils.findRequiredViewAsType(source, R.id.login_mobile, "field 'login_mobile'", EditText.class);
    target.f_mobileCode = Utils.findRequiredViewAsType(source, R.id.f_mobileCode, "field 'f_mobileCode'", EditText.class);
    target.login_new_pwd = Utils.findRequiredViewAsType(source, R.id.login_new_pwd, "field 'login_new_pwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.logink_back, "method 'onClick'");
    loginkBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logink_bt, "method 'onClick'");
    loginkBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginKActivity target = this.target;
    // target is nulled before the fields are cleared, so a second unbind call hits this check and
    // throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.register_isValid = null;
    target.login_mobile = null;
    target.f_mobileCode = null;
    target.login_new_pwd = null;

    // Listeners are removed as well as references dropped, since each anonymous listener captures
    // the activity and would keep it reachable from anything still holding these views.
    registerIsValidView.setOnClickListener(null);
    registerIsValidView = null;
    loginkBackView.setOnClickListener(null);
    loginkBackView = null;
    loginkBtView.setOnClickListener(null);
    loginkBtView = null;
  }
}
