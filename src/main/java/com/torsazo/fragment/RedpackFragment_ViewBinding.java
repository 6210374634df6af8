/*
 * Binds a RedpackFragment to its layout with ButterKnife: fabButton receives the fab view, and
 * create_redpack_btn calls createRedpack through a debouncing click listener. unbind clears both
 * once and throws on any later call.
 */
package com.torsazo.fragment;

import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsazo.R;

public class RedpackFragment_ViewBinding implements Unbinder {
  private RedpackFragment target;

  private View view2131296364;

  public RedpackFragment_ViewBinding(final RedpackFragment target, View source) {
    this.target = target;

    View view;
    // Only fabButton gets a field; the create button is kept just in view2131296364 so unbind can
    // remove its listener.
    target.fabButton = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fabButton'", FloatingActionButton.class);
    view = Utils.findRequiredView(source, R.id.create_redpack_btn, "method 'createRedpack'");
    view2131296364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createRedpack();
      }
    });
  }

  @Override
  public void unbind() {
    RedpackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabButton = null;

    view2131296364.setOnClickListener(null);
    view2131296364 = null;
  }
}
