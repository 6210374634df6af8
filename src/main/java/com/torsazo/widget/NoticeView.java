/*
 * Builds one TextView per notice inside a ViewFlipper and flips between them with slide-up
 * animations. The started flag records whether start was called, so setNoticeList can resume
 * flipping after it replaces the children, while pause keeps flipping off. Flipping only starts
 * when there are at least two lines. Each line carries its list index as a tag, and onClick passes
 * that index and the view to the registered listener.
 */
package com.torsazo.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torsazo.zhu.bean.homebean.Notice;

import java.util.List;

/**
 * Vertical notice carousel: one line per notice title, scrolled upwards every few seconds while
 * started. A click reports the shown line and its position in the list given last.
 */
public class NoticeView extends ViewFlipper implements View.OnClickListener {
    /** 翻页间隔（毫秒） */
    private static final int FLIP_INTERVAL = 3000;
    /**
     * Each slide lasts 500 ms, well inside the 3000 ms flip interval, so one animation finishes
     * before the next flip.
     */
    private static final int ANIM_DURATION = 500;

    private OnItemClickListener onItemClickListener;
    private boolean started;

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        // The new line slides in from one view height below, and the old line slides out to one
        // height above, which gives the upward scroll.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private Animation slide(float fromY, float toY) {
        // X stays fixed; Y is measured in multiples of the view's own height, so 1f means one full
        // height below its resting place.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    /**
     * Replaces the lines with the titles of list, starting again from the first. Flipping goes
     * on if start() was called.
     */
    public void setNoticeList(List<Notice> list) {
        // Flipping is stopped before the children are removed so the flipper does not keep
        // advancing over a list that is being rebuilt.
        stopFlipping();
        removeAllViews();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Notice notice = list.get(i);
                TextView textView = new TextView(getContext());
                // A null entry still gets a line, with empty text, so every child's position keeps
                // matching its list index.
                textView.setText(notice == null ? "" : notice.getTitle());
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(Color.parseColor("#FF333333"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // The tag holds the index into list; onClick reads it back and reports it as the
                // position.
                textView.setTag(i);
                textView.setOnClickListener(this);
                addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        if (started) {
            flipIfMany();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 开始轮播（一条时不翻）
     */
    public void start() {
        started = true;
        flipIfMany();
    }

    /**
     * 暂停轮播，停在当前这条
     */
    public void pause() {
        started = false;
        stopFlipping();
    }

    private void flipIfMany() {
        // With zero or one child there is nothing to flip to, so the flipper is left still.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set, or on a view without an Integer tag, are
        // ignored.
        if (onItemClickListener != null && v.getTag() instanceof Integer) {
            onItemClickListener.onItemClick((TextView) v, (Integer) v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(TextView textView, int position);
    }
}
