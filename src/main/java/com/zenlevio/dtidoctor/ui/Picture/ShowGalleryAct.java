/*
 * Full-screen image pager. onCreate reads a 1-based start position and a serializable list of
 * JDataEntity.Images from the launching intent, injects views with ButterKnife and wires the
 * ViewPagerFixed to MyPageAdapter. The adapter inflates one PhotoView page per image and loads it
 * by parsing the image URL into a Uri. The page listener keeps the "n/total" counter in tv_page in
 * step with the shown page. The back image and the hardware back key both close the activity.
 */
package com.zenlevio.dtidoctor.ui.Picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.photo.zoom.PhotoView;
import com.zenlevio.dtidoctor.photo.zoom.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class ShowGalleryAct extends Activity {
    private Intent intent;
    private Context mContext;
    private TextView positionTextView;
    private int location = 0;
    public List<Bitmap> bmp = new ArrayList<Bitmap>();
    public List<String> drr = new ArrayList<String>();
    public List<String> del = new ArrayList<String>();
    private MyPageAdapter adapter;
    private int position;
    private List<JDataEntity.Images>projectAttachmentList;
    @InjectView(R.id.gallery_back)
    ImageView back_bt;
    @InjectView(R.id.tv_page)
    TextView tv_page;
    @InjectView(R.id.gallery01)
    ViewPagerFixed pager ;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_gallery);
        ButterKnife.inject(this);
        mContext = this;
        back_bt.setOnClickListener(new BackListener());
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        position = intent.getIntExtra("position", 0);
        // The cast is unchecked, so the "data" extra must hold a serialized List of
        // JDataEntity.Images.
        projectAttachmentList = (List<JDataEntity.Images>) intent.getSerializableExtra("data");

        // The initial counter is written only when the list has items, and it uses the 1-based
        // position as given: position 2 of 5 images shows "2/5".
        if (projectAttachmentList!=null&&projectAttachmentList.size()>0){
            tv_page.setText(position+"/"+projectAttachmentList.size());

            for(int i=0;i<projectAttachmentList.size();i++){
                JDataEntity.Images projectAttachment= projectAttachmentList.get(i);

            }
        }


        // The listener is attached before setCurrentItem below, so a jump to a non-first start
        // page reaches onPageSelected and refreshes the counter.
        pager.setOnPageChangeListener(pageChangeListener);
        adapter = new MyPageAdapter();
        pager.setAdapter(adapter);
        // The gap between neighbouring pages comes from the ui_10_dip dimension, converted to
        // pixels.
        pager.setPageMargin(this.getResources().getDimensionPixelOffset(R.dimen.ui_10_dip));
        // "position" is 1-based, pages are 0-based
        pager.setCurrentItem(position - 1);


    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageSelected(int arg0) {

            // Page indexes are 0-based, so the counter adds one: index 0 of 5 images shows "1/5".
            location = arg0;
            tv_page.setText(location+1+"/"+projectAttachmentList.size());

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageScrollStateChanged(int arg0) {

        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity here, and the event still goes on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private class GallerySendListener implements View.OnClickListener {
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Bound to the gallery_back image; a tap closes the activity.
     */
    private class BackListener implements View.OnClickListener {
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Builds one view per image on demand. Each page object is the inflated view itself, so
     * isViewFromObject compares identity.
     */
    class MyPageAdapter extends PagerAdapter {

        public int getCount() {
            return projectAttachmentList.size();
        }

        public Object instantiateItem(ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.viewpage_image, null);
            if (projectAttachmentList!=null&&projectAttachmentList.size()!=0){
                // The modulo keeps the index inside the list: with 4 images, position 5 would map
                // to image 1. Since getCount equals the list size, position already stays below
                // it.
                JDataEntity.Images projectAttachment=projectAttachmentList.get(position%projectAttachmentList.size());
                PhotoView imageView = (PhotoView) view.findViewById(R.id.page_img);
                imageView.setImageURI(Uri.parse(projectAttachment.getImgUrl()));
                // The tag holds the page index as a string.
                imageView.setTag(position+"");
            }

            container.addView(view);

            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page instead of
            // keeping existing ones.
            return POSITION_NONE;
        }

        /**
         * Removes the view that instantiateItem returned, which the pager passes back here as the
         * object.
         */
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView((View) object);
        }

        public void finishUpdate(View container) {
        }

        public boolean isViewFromObject(View container, Object object) {
            return container == object;
        }
    }

}
