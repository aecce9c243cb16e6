/*
 * A two-step picker lets the user choose a province and then one of its cities, and returns both
 * to the caller. init loads the province/city tree through ReadAssest.initJson, fills the lookup
 * maps and shows the province names in lv_address. onItemClick uses selectType to tell the two
 * taps apart. The first tap puts the province name and code into a new Intent and swaps the list
 * to that province's cities. The second tap adds the city name and code to the same Intent,
 * returns it with result code 400 and finishes.
 */
package com.zenlevio.dtidoctor.act.my.myson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.common.BaseAct;
import com.zenlevio.dtidoctor.entity.city.SelectCity;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.photo.adapter.CityAdp;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.ReadAssest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * description：选择市级地址页面
 */
public class AddAdressSelectAct extends BaseAct implements View.OnClickListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.title_liv)
    ImageView title_liv;
    @InjectView(R.id.title_rtext)
    TextView title_rtext;
    @InjectView(R.id.tv_select)
    TextView tv_select;
    @InjectView(R.id.lv_address)
    ListView lv_address;
    private List<JDataEntity> jData;
    private SelectCity selectCity;
    private List<String> mProvinceDatas;
    /**
     * Maps a province name to its code, which becomes the proviceCode extra.
     */
    private Map<String, String> mProvinceMap = new HashMap<>();//省份map
    /**
     * Maps a province name to its entries, and the first tap reads the chosen province's list from
     * here.
     */
    private Map<String, List<JDataEntity.DataList>> mCitisDatasMap = new HashMap<>();//市集合
    /**
     * Filled on the first tap with the city names and codes of the chosen province, and read on
     * the second tap to find cityCode.
     */
    private Map<String, String> mAreaDatasMap = new HashMap<>();//县区
    private Map<String, String> mStreetDatasMap = new HashMap<>();//街道
    private String mCurrentProviceName;//当前省name   
    private String mCurrentCityName;//当前市name       
    private String mCurrentAreaName = "";//当前区name  
    private String mCurrentStreetName = "";
    /**
     * Holds the text shown in tv_select. Names are appended with no separator, so province A
     * followed by city B shows as "AB".
     */
    private StringBuffer address;
    /**
     * The value is 1 while provinces are listed and 2 while cities are listed, and any other value
     * makes taps do nothing.
     */
    private int selectType = -1;//选择地址 类型，省、市、区、街道/镇
    /**
     * Created on the first tap and reused on the second, so the result carries the province extras
     * as well as the city extras.
     */
    private Intent intent;
    private CityAdp cityAdp;


    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_myson_addadress_select);
        Lg.i(className, mAct.toString());
        // Must run before init, which sets text and listeners on the injected views.
        ButterKnife.inject(this);
        overridePendingTransition(R.anim.push_up_in,
                R.anim.push_up_out);// 点击进入动画
        address = new StringBuffer();
        init();

    }

    private void init() {
        selectCity = new SelectCity();
        title.setText("选择地址");
        title_liv.setVisibility(View.VISIBLE);
        title_liv.setOnClickListener(this);
        selectType = 1;
        // A failed read is only printed, so jData stays null and the else branch below closes the
        // screen.
        try {
            jData = ReadAssest.initJson(mAct, mGsonUtils);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jData != null && jData.size() > 0) {
            Lg.i(className, jData.size() + "");
            mProvinceDatas = new ArrayList<>();
            for (int i = 0; i < jData.size(); i++) {
                JDataEntity jDataEntity = jData.get(i);
                String nam = jDataEntity.getNam();
                List<JDataEntity.DataList> dataList = jDataEntity.getDataList();
                mProvinceDatas.add(nam);
                // A repeated province name gets a second row in the list, but its map entries keep
                // only the later code and cities.
                mProvinceMap.put(nam, jDataEntity.getCode());
                mCitisDatasMap.put(nam, dataList);
            }
            cityAdp = new CityAdp(mAct, mProvinceDatas);
            lv_address.setAdapter(cityAdp);
            lv_address.setOnItemClickListener(this);
        } else {
            finish();
        }
    }


    @Override
    public void initData() {
    }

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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (selectType) {
            case 1://选择省
                mCurrentProviceName = parent.getItemAtPosition(position).toString();
                intent = new Intent();
                intent.putExtra("proviceName", mCurrentProviceName);
                intent.putExtra("proviceCode", mProvinceMap.get(mCurrentProviceName));
                Lg.i("++++1+++++++++++++++省市" + mCurrentProviceName);
                address.append(mCurrentProviceName);
                tv_select.setText(address);
                tv_select.setVisibility(View.VISIBLE);
                Lg.i("++++11+++++++++++++++省市", selectCity.getCity() + selectCity.getCityCode());
                List<JDataEntity.DataList> dataLists = mCitisDatasMap.get(mCurrentProviceName);
                // If the chosen province has no entries, the adapter is given null in place of a
                // list.
                if (dataLists != null && dataLists.size() > 0) {
                    List<String> cities = new ArrayList<>();
                    for (int i = 0; i < dataLists.size(); i++) {
                        JDataEntity.DataList dataList = dataLists.get(i);
                        cities.add(dataList.getNam());
                        mAreaDatasMap.put(dataList.getNam(), dataList.getCode());
                    }
                    cityAdp.replaceAll(cities);
                } else {
                    cityAdp.replaceAll(null);
                }
                Lg.i("ttee", "****结束地点******+++++++++++++" + "省市" + selectCity.toString());
                selectType++;
                break;
            case 2://选择市
                lv_address.setSelection(0);
                mCurrentCityName = parent.getItemAtPosition(position).toString();
                Lg.i("++++++2+++++++++++++区县" + mCurrentCityName);
                address.append(mCurrentCityName);
                tv_select.setText(address);
                tv_select.setVisibility(View.VISIBLE);
                // This is null when the tapped name was not put in mAreaDatasMap on the first tap,
                // and that null is passed on as cityCode.
                String cityCode = mAreaDatasMap.get(mCurrentCityName);
                // selectCity is only written and logged here; the caller's result comes from
                // intent alone.
                selectCity.setRegion(mCurrentCityName);
                selectCity.setRegionCode(cityCode);
                Lg.i("++++22+++++++++++++++区县", selectCity.getRegion() + selectCity.getRegionCode());
                intent.putExtra("cityName", mCurrentCityName);
                intent.putExtra("cityCode", cityCode);
                Lg.i("ttee", "****结束地点******+++++++++++++" + "街" + selectCity.toString());
                setResult(400, intent);
                // Finishing right after the second tap means selectType never goes past 2.
                finish();
                break;
            default:
                break;
        }
    }

    private void initMyHttpStreets(String id) {

    }
}
