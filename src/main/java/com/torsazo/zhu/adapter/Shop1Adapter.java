/*
 * Binds each Products entry to an inflated item_shop_product row and forwards taps to the one
 * listener set through setOnRecyclerViewItemClickListener. Listeners are attached on every bind.
 * They read the listener field and the holder's position when the event fires, so a listener set
 * after binding still takes effect.
 */
package com.torsazo.zhu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsazo.R;
import com.torsazo.zhu.bean.ShopBean.Products;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城商品格子：图片、名称和所需金蛋，点击和长按按位置回调。
 */
public class Shop1Adapter extends RecyclerView.Adapter<Shop1Adapter.ViewHolder> {
    private final Context context;
    private final List<Products> list;
    private OnItemClickListener onItemClickListener;

    public Shop1Adapter(Context context, List<Products> list) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        this.list = list == null ? new ArrayList<Products>() : list;
    }

    public void setOnRecyclerViewItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Products product = list.get(position);
        holder.name.setText(product.getName());
        // The price passes through formatPrice, so 12.0 shows as "12金蛋" and 0.5 as "0.5金蛋".
        holder.price.setText(formatPrice(product.getPrice()) + "金蛋");
        // ImageLoader throws when used before it is configured, so in that state the image load is
        // skipped and only the texts are bound.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(product.getPicture(), holder.picture);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition is read at tap time, so the index reflects later inserts
                    // or moves; it is NO_POSITION while the row's removal is pending.
                    onItemClickListener.onClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onLongClick(holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
    }

    /**
     * 整数价格不带小数：10.0 显示 "10"，9.5 显示 "9.5"。
     */
    private static String formatPrice(double price) {
        // Whole values within long range print without a fraction: -3.0 gives "-3". 1e20 fails the
        // range test and prints "1.0E20", and NaN never equals its rint and prints "NaN".
        if (price == Math.rint(price) && Math.abs(price) < Long.MAX_VALUE) {
            return String.valueOf((long) price);
        }
        return String.valueOf(price);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        TextView name;
        TextView price;

        ViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.product_img);
            name = (TextView) itemView.findViewById(R.id.product_name);
            price = (TextView) itemView.findViewById(R.id.product_price);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }
}
