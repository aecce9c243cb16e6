package com.zenlevio.dtidoctor.utils;

import android.annotation.TargetApi;
import android.os.Build;

import com.zenlevio.dtidoctor.entity.JEntity;
import com.zenlevio.dtidoctor.entity.UserEntity;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.utils.gson.GsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Submit {
    protected GsonUtils mGsonUtils;

    public JDataEntity getJDataEntity(JSONObject jsonObj) {
        JEntity jEntity = mGsonUtils.jsonToObject(jsonObj.toString(), JEntity.class);
        return jEntity.getJData().get(0);
    }

    /**
     * User 中放入 mobile 与加密后的 passwd
     * @param jo Data 对象
     * @return 拼好的请求 json
     */
    public static String postSubmit(UserEntity user,
                                    JSONObject jo) throws Exception {
        JSONObject defset = new JSONObject();
        defset.put("mobile", user.getMobile());
        defset.put("passwd", new ToolMD5().getMD5ofStr(user.getPasswd()));
        Lg.d("postSubmit",""+user.getMobile());
        String strJo = "  {\n" +
                "     \"DataRoot\": [\n"
                + "     {\n"
                + "     \"User\": [\n" + defset + "     ],\n"
                + "     \"Data\": [\n" + jo + "     ]\n"
                + "     }\n"
                + "     ]\n"
                + "     }";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(strJo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonObject);
    }

    public static String postSubmitLogin(JSONObject half,
                                         JSONObject jo) {
        String strJo = "  {\n" +
                "     \"DataRoot\": [\n"
                + "     {\n"
                + "     \"User\": [\n" + half + "     ],\n"
                + "     \"Data\": [\n" + jo + "     ]\n"
                + "     }\n"
                + "     ]\n"
                + "     }";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(strJo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonObject);
    }

    public static String postSubmit(JSONObject half,
                                    JSONObject jo) {
        String strJo = "  {\n" +
                "     \"DataRoot\": [\n"
                + "     {\n"
                + "     \"User\": [\n" + half + "     ],\n"
                + "     \"Data\": [\n" + jo + "     ]\n"
                + "     }\n"
                + "     ]\n"
                + "     }";
        return strJo;
    }


    /**
     * User 中放入 mobile 与加密后的 passwd
     * @param jo Data 数组
     * @return 拼好的请求 json
     */
    public static String postSubmitArray(UserEntity user,
                                         JSONArray jo) throws Exception {
        JSONObject defset = new JSONObject();
        defset.put("mobile", user.getMobile());
        defset.put("passwd", new ToolMD5().getMD5ofStr(user.getPasswd()));
        Lg.d("postSubmit",""+user.getMobile());
        String strJo =  "  {\n" +
                "     \"DataRoot\": [\n"
                + "     {\n"
                + "     \"User\": [\n" + defset + "     ],\n"
                + "     \"Data\": \n" + jo + "     \n"
                + "     }\n"
                + "     ]\n"
                + "     }";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(strJo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonObject);
    }

    public static String postSubmit3(JSONObject half) {//仅有 user对象，没有data对象
        String strJo = "  {\n" +
                "     \"DataRoot\": [\n"
                + "     {\n"
                + "     \"User\": [\n" + half + "     ]"
                + "   }\n"
                + "     ]\n"
                + "     }";

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(strJo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonObject);
    }
    public static String postSubmit4(JSONObject jo) {//仅有 data对象，没有user对象
        String strJo = "  {\n" +
                "     \"DataRoot\": [\n"
                +"     {\n"
                + "     \"Data\": [\n" + jo + "     ]\n"
                + "     }\n"
                + "     ]\n"
                + "     }";

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(strJo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonObject);
    }

    public static String postSubmit1(UserEntity user, JSONObject jo) throws JSONException {
        JSONObject defset = new JSONObject();
        defset.put("mobile", user.getMobile());
        defset.put("passwd", new ToolMD5().getMD5ofStr(user.getPasswd()));
        defset.put("sex", user.getSex());
        defset.put("name", user.getName());
        defset.put("region_id", user.getRegion_id());
        defset.put("residents_id", user.getResidents_id());

        String strJo = "  {\n" +
                "     \"DataRoot\": [\n"
                + "     {\n"
                + "     \"User\": [\n" + defset + "     ],\n"
                + "     \"Data\": [\n" + jo + "     ]\n"
                + "     }\n"
                + "     ]\n"
                + "     }";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(strJo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonObject);
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static final String postSubmit22() throws JSONException {
        // 总的对象
        JSONObject params = new JSONObject();
        // 准备一个User对象
        JSONObject defset = new JSONObject();
        // 准备一个Data对象
        JSONObject jo = new JSONObject();
        try {
            // 把数据放到User中
            defset.put("mobile", "13000000000");
            defset.put("passwd", "PASSWORD_PLACEHOLDER");
            defset.put("region_id", "30004");
            // 把数据放到Data中
            jo.put("residents_id", "40281f814d99d75f014d99d9ce710002");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            params.put("User",new JSONArray().put(defset));
            params.put("Data", new JSONArray().put(jo));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }
}
