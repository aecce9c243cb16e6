/*
 * Loads city data from the assets file city2.json. FileUtils reads the text, the passed GsonUtils
 * maps it to a JEntity, and that entity's JData list is returned. Any read or parse exception
 * propagates to the caller.
 */
package com.zenlevio.dtidoctor.utils;

import android.content.Context;

import com.zenlevio.dtidoctor.entity.JEntity;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.utils.gson.GsonUtils;
import com.zenlevio.dtidoctor.utils.sys.FileUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析 assets 中的 json 格式数据
 */
public class ReadAssest {
    private static String[] mProvinceDatas;
    private static Map<String, Object> mCitisDatasMap = new HashMap<>();

    public static List<JDataEntity> initJson(Context mContext, GsonUtils mGsonUtils) throws Exception {
        List<JDataEntity> mDataBeen = null;
        String str = FileUtils.getAssetFileContent(mContext, "city2.json");
        JEntity mJBean = mGsonUtils.jsonToObject(str, JEntity.class);
        mDataBeen = mJBean.getJData();
        // A missing list and an empty list both become null, so the result is never an empty list
        // and callers need only check for null.
        if (mDataBeen == null || mDataBeen.size() <= 0) {
            return null;
        }
        return mDataBeen;
    }
}
