/*
 * Binds RecordActivity: the record_mRecyclerList RecyclerView is stored in the activity field, and
 * the record_back view forwards debounced clicks to the activity's onClick. unbind clears the
 * field, detaches the listener and may run only once.
 */
package com.torsazo.zhu;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsazo.R;

public class RecordActivity_ViewBinding implements Unbinder {
  private RecordActivity target;

  private View recordBackView;

  public RecordActivity_ViewBinding(RecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordActivity_ViewBinding(final RecordActivity target, View source) {
    this.target = target;

    View view;
    target.record_mRecyclerList = Utils.findRequiredViewAsType(source, R.id.record_mRecyclerList, "field 'record_mRecyclerList'", RecyclerView.class);
    // record_back is bound for its click alone, so the activity has no field for it;
    // recordBackView is what lets unbind reach it.
    view = Utils.findRequiredView(source, R.id.record_back, "method 'onClick'");
    recordBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.record_mRecyclerList = null;

    recordBackView.setOnClickListener(null);
    recordBackView = null;
  }
}
