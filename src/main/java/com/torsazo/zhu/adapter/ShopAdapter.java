/*
 * Binds the picture of each Banner into an inflated item_shop_banner row and reports taps by
 * position to one listener. It follows the same pattern as the product adapter, with an image as
 * the row's only view.
 */
package com.torsazo.zhu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsazo.R;
import com.torsazo.zhu.bean.ShopBean.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城轮播图列表：每项一张图片，点击和长按按位置回调。
 */
public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ViewHolder> {
    private final Context context;
    private final List<Banner> list;
    private OnItemClickListener onItemClickListener;

    public ShopAdapter(Context context, List<Banner> list) {
        this.context = context;
        // A null list becomes an empty one, so the adapter shows no rows instead of failing on
        // size().
        this.list = list == null ? new ArrayList<Banner>() : list;
    }

    /**
     * The listener may be set or replaced at any time, because the handlers read the field when a
     * tap happens; while it is null, taps do nothing.
     */
    public void setOnRecyclerViewItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop_banner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Banner banner = list.get(position);
        // The picture loads only once ImageLoader has been configured, since the loader throws
        // otherwise; until then a recycled row keeps whatever image it showed before.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(banner.getPicture(), holder.picture);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(holder.getAdapterPosition());
                }
            }
        });
        // Long presses are always consumed by returning true, even with no listener, so no click
        // follows.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onLongClick(holder.getAdapterPosition());
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView picture;

        ViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.shop_banner_img);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }
}
