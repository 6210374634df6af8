/*
 * Shows the invite QR image whose address the popularize request returns. On the share button, it
 * draws the poster layout into a bitmap and passes that to ShareUtil.shareToWeixin. The request
 * starts in initView, so a tap before the reply arrives shares the poster without the image.
 */
package com.torsazo.zhu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.library.controller.BusinessHandler;
import com.android.library.enumclass.SenderStatus;
import com.android.library.model.CodeMessageModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsazo.ApiHelper;
import com.torsazo.BaseActivity;
import com.torsazo.R;
import com.torsazo.util.ShareUtil;

/**
 * 推广海报：显示服务器给的邀请二维码，把整张海报作为图片分享到微信。
 */
public class PopularizesActivity extends BaseActivity {
    ImageView ewm;
    LinearLayout imgLayout;

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle("推广海报");
        setContentView(R.layout.activity_popularizes);
        ButterKnife.bind(this);
        find(R.id.popularize_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareToWeixin(posterBitmap());
            }
        });
        new ApiHelper().popularize(new BusinessHandler(this) {
            @Override
            public void onSuccess(Object data) {
                // A CodeMessageModel reply is only toasted; any other reply is taken as a JSON
                // string whose ewm field is the image address.
                if (data instanceof CodeMessageModel) {
                    showToast(((CodeMessageModel) data).getMessage());
                    return;
                }
                ImageLoader.getInstance().displayImage(JSON.parseObject((String) data).getString("ewm"), ewm);
            }

            @Override
            public void onFail(SenderStatus status) {
                showToast("加载失败，请重试");
            }
        });
    }

    /**
     * 把海报布局画成图片
     */
    private Bitmap posterBitmap() {
        // createBitmap rejects a zero width or height, so before layout the 0×0 size becomes a
        // blank 1×1 bitmap rather than an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(imgLayout.getWidth(), 1), Math.max(imgLayout.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        // Draws the layout as it looks at this moment.
        imgLayout.draw(new Canvas(bitmap));
        return bitmap;
    }
}
