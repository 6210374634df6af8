/*
 * Connects an AuthLocationFragment to its layout with ButterKnife: the constructor looks up each
 * required view in source, fills tvHowToUse, etMobile and listView, and hooks three views to
 * fragment methods. The clicked views are kept in fields so unbind can detach their listeners.
 */
package com.torsazo.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsazo.R;

public class AuthLocationFragment_ViewBinding implements Unbinder {
  private AuthLocationFragment target;

  private View view2131296439;

  private View view2131296321;

  private View view2131296404;

  public AuthLocationFragment_ViewBinding(final AuthLocationFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field and method
    // in that error; this one view is both stored and made clickable.
    view = Utils.findRequiredView(source, R.id.how_to_use, "field 'tvHowToUse' and method 'OnHowToUse'");
    target.tvHowToUse = Utils.castView(view, R.id.how_to_use, "field 'tvHowToUse'", TextView.class);
    view2131296439 = view;
    // The debouncing listener drops a click that arrives too soon after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnHowToUse();
      }
    });
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'etMobile'", EditText.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btn_dingwei, "method 'queryLocation'");
    view2131296321 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.queryLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab, "method 'help'");
    view2131296404 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.help(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AuthLocationFragment target = this.target;
    // A second call finds target null and throws; the local copy lets the fields below still be
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHowToUse = null;
    target.etMobile = null;
    target.listView = null;

    view2131296439.setOnClickListener(null);
    view2131296439 = null;
    view2131296321.setOnClickListener(null);
    view2131296321 = null;
    view2131296404.setOnClickListener(null);
    view2131296404 = null;
  }
}
