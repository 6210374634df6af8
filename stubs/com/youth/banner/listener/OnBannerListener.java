// Stand-in for Banner 1.x's click listener, written for this project.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** @param position 0-based index of the clicked page in the images list */
    void OnBannerClick(int position);
}
