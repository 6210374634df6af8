/*
 * Butter Knife binding for FenxiangActivity: the fen_ed EditText goes into the activity field, and
 * the tongxun and fx_weixin views each get a debouncing click listener that forwards to the
 * activity's onClick. The clicked views are kept here only so unbind can detach their listeners.
 */
package com.torsazo.zhu;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsazo.R;

public class FenxiangActivity_ViewBinding implements Unbinder {
  private FenxiangActivity target;

  private View tongxunView;

  private View fxWeixinView;

  public FenxiangActivity_ViewBinding(FenxiangActivity target) {
    // The one-argument form searches from the window's decor view, so each required ID must be
    // somewhere in the activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  public FenxiangActivity_ViewBinding(final FenxiangActivity target, View source) {
    this.target = target;

    View view;
    target.fen_ed = Utils.findRequiredViewAsType(source, R.id.fen_ed, "field 'fen_ed'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tongxun, "method 'onClick'");
    tongxunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fx_weixin, "method 'onClick'");
    fxWeixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FenxiangActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fen_ed = null;

    tongxunView.setOnClickListener(null);
    tongxunView = null;
    fxWeixinView.setOnClickListener(null);
    fxWeixinView = null;
  }
}
