/*
 * Two linked wheels let the user pick a province and one of its cities. initData reads the
 * ReadAssest.initJson data into an array of province names and a map from each province to its
 * city names, and feeds the names to wheel_city. The first setup and each later change of
 * wheel_city call updateArea. updateArea rebuilds wheel_area from the map and stores its current
 * non-blank value in mCurrentAreaName, and scrolling wheel_area updates that field too.
 * initPopWindow must run before any wheel is used, because it is where both wheel fields are
 * looked up.
 */
package com.zenlevio.dtidoctor.act.my.myson;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.common.BaseAct;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.ui.widget.OnWheelChangedListener;
import com.zenlevio.dtidoctor.ui.widget.OnWheelScrollListener;
import com.zenlevio.dtidoctor.ui.widget.StrericWheelAdapter;
import com.zenlevio.dtidoctor.ui.widget.WheelView;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.ReadAssest;
import com.zenlevio.dtidoctor.utils.ToolValidation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * description：选择城市 添加新地址页面
 */
public class AddNewAdressAct1 extends BaseAct implements View.OnClickListener {

    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.title_liv)
    ImageView back;
    @ViewInject(R.id.title_rtext)
    TextView title_rtext;
    /**
     * Holds province names in file order. wheel_city shows them, so a wheel index is also an index
     * into this array.
     */
    private String[] province;
    private String[] streets;//街道集合
    private Map<String, String> mStreetMap;//街道map
    /**
     * Maps a province name to its city names, and updateArea reads it.
     */
    private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();//市集合
    private Map<String, String> mStreetTemp;
    private LinearLayout ll_popup;
    /**
     * Reassigned for each province, so after loading it holds only the last province's cities,
     * while each map entry keeps its own array.
     */
    private String[] cityNames;
    private String mCurrentCityName;
    private String mCurrentStreetName;
    private String mCurrentStreet_id;
    private String id;
    private String street;//街道
    private String region_code;//县区代码
    private String region;//县区

    private PopupWindow pop;
    private WheelView wheel_area;
    private WheelView wheel_city;
    private String mCurrentAreaName = "";
    private String mCurrentAreaCode = "";
    private String is_use = "0";//是否使用
    protected static final int SUCCEED = 1;
    protected static final int COMMIT = 2;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
        }
    };


    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.pop_address);
        // Fills the @ViewInject fields from the layout just set, before initData touches them.
        ViewUtils.inject(this);
    }

    @Override
    public void initData() {
        title.setText("选择地址");
        title_rtext.setVisibility(View.GONE);
        Lg.i(className, "你点击是:" + title.getText());
        initPopWindow();
        back.setOnClickListener(this);
        // An exception during the read is only printed, and province and the map keep whatever was
        // filled before it.
        try {
            List<JDataEntity> jDataEntities = ReadAssest.initJson(mAct, mGsonUtils);
            province = new String[jDataEntities.size()];
            for (int i = 0; i < jDataEntities.size(); i++) {
                JDataEntity jDataEntity = jDataEntities.get(i);
                String nam = jDataEntity.getNam();
                province[i] = nam;
                List<JDataEntity.DataList> dataList = jDataEntity.getDataList();
                cityNames = new String[dataList.size()];
                for (int j = 0; j < dataList.size(); j++) {
                    cityNames[j] = dataList.get(j).getNam();
                }
                mCitisDatasMap.put(nam, cityNames);
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Built from province, so the first wheel lists province names.
        StrericWheelAdapter city_Adapter = new StrericWheelAdapter(province);//创建市滚轮数据源 
        wheel_city.setAdapter(city_Adapter);
        wheel_city.setCurrentItem(0);
        // Fires on each index change, and the new province's cities replace the second wheel's
        // items.
        wheel_city.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mCurrentCityName = wheel.getCurrentItemValue();
                Lg.i(className + "Item", "你点击的是111:" + mCurrentCityName + mCurrentAreaName);
                updateArea();
            }
        });

        // Fills the second wheel for the province at index 0, because no change event has fired
        // yet.
        updateArea();
    }

    /**
     * Builds a full-width popup from a second inflation of pop_address and keeps ll_pop from that
     * copy. The wheels and the tap target come from the activity's own view tree, not from the
     * popup. A tap on R.id.parent dismisses the popup and clears any animation on ll_pop.
     */
    private void initPopWindow() {
        pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.pop_address, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_pop);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a background drawable for setOutsideTouchable to dismiss it on outside
        // touches.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
        wheel_city = (WheelView) parent.findViewById(R.id.city);
        wheel_area = (WheelView) parent.findViewById(R.id.area);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Example: if the province at the first wheel's index has no map entry, the second wheel gets
     * a single "" item. That value counts as blank, so mCurrentAreaName keeps its earlier value.
     */
    private void updateArea() {
        int pCurrent = wheel_city.getCurrentItem();
        String mCurrentProviceName = province[pCurrent];
        String[] areas = mCitisDatasMap.get(mCurrentProviceName);
        if (areas == null) {
            areas = new String[]{""};
        }
        StrericWheelAdapter area_Adapter = new StrericWheelAdapter(areas);
        wheel_area.setAdapter(area_Adapter);
        Lg.i(className, "你点击的mCurrentAreaCode是:" + region);
        if (!ToolValidation.isBlankString(wheel_area.getCurrentItemValue())) {
            mCurrentAreaName = wheel_area.getCurrentItemValue();
            Lg.i("area", "你当前的mCurrentAreaName是:" + mCurrentAreaName + "---" + wheel_area.getCurrentItem());
            Lg.i(className + "Item", "你点击的区域是:" + mCurrentAreaName + mCurrentAreaCode);
        }
        // Adds a listener on every call. After the first setup plus n province changes, wheel_area
        // carries n+1 listeners, and each sets the same field.
        wheel_area.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Reads the city shown once scrolling stops, so values passed mid-scroll are not
                // stored.
                mCurrentAreaName = wheel.getCurrentItemValue();
                Lg.i("area", "你当前的mCurrentAreaName是:" + mCurrentAreaName + "---" + wheel.getCurrentItem());
                Lg.i(className + "Item", "你点击的区域是:" + mCurrentAreaName + mCurrentAreaCode);
            }
        });
    }

    private void initMyHttpStreet(String mCurrentAreaCode, Context context) {
    }

    /**
     * Only the back image is wired to this listener, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_liv:
                finish();
                break;
            default:
                break;
        }

    }

    public void postMyNewComment(String detailed, Context context) {
    }
}
