/*
 * Assigns Shopfragment's four view fields from the inflated layout and later resets them to null.
 * findRequiredViewAsType throws when an id is missing or has the wrong view type. unbind may be
 * called only once per binding.
 */
package com.torsazo.zhu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsazo.R;

public class Shopfragment_ViewBinding implements Unbinder {
  private Shopfragment target;

  @UiThread
  public Shopfragment_ViewBinding(Shopfragment target, View source) {
    this.target = target;

    target.shop_banner = Utils.findRequiredViewAsType(source, R.id.shop_banner, "field 'shop_banner'", RecyclerView.class);
    target.shopegg = Utils.findRequiredViewAsType(source, R.id.shopegg, "field 'shopegg'", TextView.class);
    target.shop_record = Utils.findRequiredViewAsType(source, R.id.shop_record, "field 'shop_record'", ImageView.class);
    target.shop_products = Utils.findRequiredViewAsType(source, R.id.shop_products, "field 'shop_products'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Shopfragment target = this.target;
    // A binding whose target is already cleared refuses a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shop_banner = null;
    target.shopegg = null;
    target.shop_record = null;
    target.shop_products = null;
  }
}
