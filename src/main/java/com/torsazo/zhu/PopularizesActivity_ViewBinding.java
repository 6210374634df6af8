/*
 * Binds PopularizesActivity's two views with no click handling: ewm as an ImageView and imgLayout
 * as a LinearLayout, both required. unbind nulls both activity fields, and a second call throws
 * IllegalStateException because target is already null.
 */
package com.torsazo.zhu;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsazo.R;

public class PopularizesActivity_ViewBinding implements Unbinder {
  private PopularizesActivity target;

  public PopularizesActivity_ViewBinding(PopularizesActivity target) {
    // The one-argument form searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public PopularizesActivity_ViewBinding(PopularizesActivity target, View source) {
    this.target = target;

    target.ewm = Utils.findRequiredViewAsType(source, R.id.ewm, "field 'ewm'", ImageView.class);
    target.imgLayout = Utils.findRequiredViewAsType(source, R.id.imgLayout, "field 'imgLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PopularizesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ewm = null;
    target.imgLayout = null;
  }
}
