/*
 * Binds RedpackActivity: the view with ID fab is stored as the FloatingActionButton fabButton, and
 * create_redpack_btn is wired to createRedpack. unbind clears the field and the listener and
 * throws if called twice.
 */
package com.torsazo.zhu;

import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsazo.R;

public class RedpackActivity_ViewBinding implements Unbinder {
  private RedpackActivity target;

  private View createRedpackBtnView;

  public RedpackActivity_ViewBinding(RedpackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RedpackActivity_ViewBinding(final RedpackActivity target, View source) {
    this.target = target;

    View view;
    // The ID fab and the field name fabButton differ; the message string names the field for the
    // exception raised if the view is missing or not a FloatingActionButton.
    target.fabButton = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fabButton'", FloatingActionButton.class);
    view = Utils.findRequiredView(source, R.id.create_redpack_btn, "method 'createRedpack'");
    createRedpackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createRedpack();
      }
    });
  }

  @Override
  public void unbind() {
    RedpackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabButton = null;

    createRedpackBtnView.setOnClickListener(null);
    createRedpackBtnView = null;
  }
}
