/*
 * Builds request bodies for the server, most of them in one envelope,
 * {"DataRoot":[{"User":[...],"Data":[...]}]}. Most methods splice JSON objects into a string
 * template and parse the result back with JSONObject, which checks the syntax and yields the
 * compact form. If parsing fails, the stack trace is printed and the text null is returned instead
 * of an exception. The variants differ in which User fields they fill, whether the password goes
 * through ToolMD5, and whether User or Data is left out.
 */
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
    /**
     * Not assigned in this class, so getJDataEntity needs it set first, by a subclass or
     * same-package code; otherwise it throws NullPointerException.
     */
    protected GsonUtils mGsonUtils;

    public JDataEntity getJDataEntity(JSONObject jsonObj) {
        JEntity jEntity = mGsonUtils.jsonToObject(jsonObj.toString(), JEntity.class);
        // Returns only the first JData element; an empty list throws IndexOutOfBoundsException.
        return jEntity.getJData().get(0);
    }

    /**
     * User 中放入 mobile 与加密后的 passwd
     * @param jo Data 对象
     * @return 拼好的请求 json
     */
    public static String postSubmit(UserEntity user,
                                    JSONObject jo) throws Exception {
        JSONObject userJson = new JSONObject();
        // org.json's put removes the key when the value is null, so a null mobile yields a User
        // object without that field.
        userJson.put("mobile", user.getMobile());
        // The password is sent as the output of ToolMD5.getMD5ofStr, not as entered.
        userJson.put("passwd", new ToolMD5().getMD5ofStr(user.getPasswd()));
        Lg.d("postSubmit",""+user.getMobile());
        // A null jo is spliced in as the text null, giving "Data":[null].
        String strJo = "  {\n" +
                "     \"DataRoot\": [\n"
                + "     {\n"
                + "     \"User\": [\n" + userJson + "     ],\n"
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
        // With jo {"a":1}, the result is the compact
        // {"DataRoot":[{"User":[{...}],"Data":[{"a":1}]}]}.
        return String.valueOf(jsonObject);
    }

    /**
     * Same template as postSubmit, but the caller supplies the whole User object, so no hashing or
     * field choice happens here.
     */
    public static String postSubmitLogin(JSONObject userJson,
                                         JSONObject jo) {
        String strJo = "  {\n" +
                "     \"DataRoot\": [\n"
                + "     {\n"
                + "     \"User\": [\n" + userJson + "     ],\n"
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

    public static String postSubmit(JSONObject userJson,
                                    JSONObject jo) {
        // Returns the template text as built, without the parse step, so the line breaks and
        // spaces stay in the result and malformed input is not detected here.
        String strJo = "  {\n" +
                "     \"DataRoot\": [\n"
                + "     {\n"
                + "     \"User\": [\n" + userJson + "     ],\n"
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
        JSONObject userJson = new JSONObject();
        userJson.put("mobile", user.getMobile());
        userJson.put("passwd", new ToolMD5().getMD5ofStr(user.getPasswd()));
        Lg.d("postSubmit",""+user.getMobile());
        // Data is not wrapped in brackets here, so jo's own array text becomes the value:
        // [{"a":1}] gives "Data":[{"a":1}], and a null jo gives "Data":null.
        String strJo =  "  {\n" +
                "     \"DataRoot\": [\n"
                + "     {\n"
                + "     \"User\": [\n" + userJson + "     ],\n"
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

    public static String postSubmit3(JSONObject userJson) {//仅有 user对象，没有data对象
        String strJo = "  {\n" +
                "     \"DataRoot\": [\n"
                + "     {\n"
                + "     \"User\": [\n" + userJson + "     ]"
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
        // Besides mobile and the hashed passwd, User also gets sex, name, region_id and
        // residents_id. Any JSONException from these puts reaches the caller, as the method
        // declares.
        JSONObject userJson = new JSONObject();
        userJson.put("mobile", user.getMobile());
        userJson.put("passwd", new ToolMD5().getMD5ofStr(user.getPasswd()));
        userJson.put("sex", user.getSex());
        userJson.put("name", user.getName());
        userJson.put("region_id", user.getRegion_id());
        userJson.put("residents_id", user.getResidents_id());

        String strJo = "  {\n" +
                "     \"DataRoot\": [\n"
                + "     {\n"
                + "     \"User\": [\n" + userJson + "     ],\n"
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
        JSONObject userJson = new JSONObject();
        // 准备一个Data对象
        JSONObject jo = new JSONObject();
        try {
            // 把数据放到User中
            userJson.put("mobile", "13000000000");
            userJson.put("passwd", "PASSWORD_PLACEHOLDER");
            userJson.put("region_id", "30004");
            // 把数据放到Data中
            jo.put("residents_id", "40281f814d99d75f014d99d9ce710002");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Built through the JSONObject API rather than a template and without the DataRoot
            // level, so the result is {"User":[{...}],"Data":[{...}]} holding the fixed sample
            // values above.
            params.put("User",new JSONArray().put(userJson));
            params.put("Data", new JSONArray().put(jo));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }
}
