/*
 * Serves banner pages to a ViewPager by handing out the caller's own View objects rather than
 * building new ones. instantiateItem adds a view to the pager and returns it as the page key;
 * destroyItem takes it out again.
 */
package com.zenlevio.dtidoctor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zenlevio.dtidoctor.act.main.MianPageDetailAct;
import com.zenlevio.dtidoctor.entity.UserEntity;

import java.util.List;
import java.util.Map;

/**
 * 首页轮播图适配器
 * <p/>
 * One page per banner view, in list order. A tap on a page opens MianPageDetailAct with that page's
 * image path (from pageInfo) in extra "imagePath".
 */
public class PointAdp extends PagerAdapter {
    private final UserEntity user;
    private final List<View> imageViewList;
    private final Map<View, String> pageInfo;
    private final Activity mAct;

    public PointAdp(UserEntity user, List<View> imageViewList, Map<View, String> pageInfo, Activity mAct) {
        this.user = user;
        this.imageViewList = imageViewList;
        this.pageInfo = pageInfo;
        this.mAct = mAct;
    }

    @Override
    public int getCount() {
        return imageViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the whole test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view = imageViewList.get(position);
        // A new listener replaces the old one each time the page is instantiated again; it reads
        // mAct and pageInfo at tap time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mAct, MianPageDetailAct.class);
                // v is the tapped page view, the same object used as the map key; a view with no
                // entry sends a null extra.
                intent.putExtra("imagePath", pageInfo.get(v));
                mAct.startActivity(intent);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in imageViewList so it can be added again when the pager returns to this
        // position; a view can have only one parent, so this removal must come before that.
        container.removeView((View) object);
    }
}
