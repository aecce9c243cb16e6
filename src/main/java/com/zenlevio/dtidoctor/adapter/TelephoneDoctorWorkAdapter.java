/*
 * Renders a doctor's schedule as a grid of day cells, each with a morning and an afternoon slot
 * that reads "坐诊" when the record's value is "1". Cells dated before the reference year, month and
 * day from the constructor or setData are greyed and disabled. When isClick is true, tapping a
 * slot flips its value on the record at once and posts the change through httpCommitSetting. A
 * reply code of "888" puts the record back through setDataEntity, which redraws the grid, while
 * any other code or a network error reverses the flip through undoSetting. The activity supplies
 * the inflater and the context for error toasts.
 */
package com.zenlevio.dtidoctor.adapter;

import com.zenlevio.dtidoctor.utils.Constance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.act.main.MyarrangeAct;
import com.zenlevio.dtidoctor.common.ViewHolder;
import com.zenlevio.dtidoctor.entity.JEntity;
import com.zenlevio.dtidoctor.entity.UserEntity;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.Submit;
import com.zenlevio.dtidoctor.utils.TextUtil;
import com.zenlevio.dtidoctor.utils.gson.GsonUtils;
import com.zenlevio.dtidoctor.utils.http.JsonObjectPostRequest;
import com.zenlevio.dtidoctor.utils.http.RequestManager;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import java.util.List;

import org.json.JSONObject;

public class TelephoneDoctorWorkAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<JDataEntity> jData;
    /**
     * Reassigned on every getView call, so these hold the slot views of the most recently bound
     * row, not one fixed row.
     */
    private TextView forenoon;
    private TextView afternoon;
    /**
     * Reference date; a row whose own date is earlier than this is greyed and disabled.
     */
    private int year, month, day;
    private int consultType;
    private boolean isClick;
    private String rowYear;
    private String rowMonth;
    private String rowDay;
    /**
     * These are fields, not locals, so if a row's year, month or day string is empty, the
     * comparison reuses the value parsed for the previously bound row.
     */
    private int yearInt;
    private int monthInt;
    private int dayInt;
    private GsonUtils mGsonUtils = GsonUtils.getInstance();
    private final MyarrangeAct context;
    private final UserEntity user;

    /**
     * The list is kept by reference, so setDataEntity and setData change the caller's list too.
     */
    public TelephoneDoctorWorkAdapter(MyarrangeAct act, List<JDataEntity> jData,
                                      UserEntity user, int year, int month, int day, boolean isClick) {
        inflater = LayoutInflater.from(act);
        context = act;
        this.jData = jData;
        this.user = user;
        this.year = year;
        this.month = month;
        this.isClick = isClick;
        this.day = day;
    }

    public void setClickAble(boolean isClick) {
        this.isClick = isClick;
    }

    /**
     * Clears the old list before adopting entiList, which empties the list passed in earlier;
     * entiList must therefore be a different list object, or it is emptied as well.
     */
    public void setData(List<JDataEntity> entiList, int year, int month, int day, boolean isClick) {
        this.jData.clear();
        this.jData = entiList;
        this.year = year;
        this.month = month;
        this.day = day;
        this.isClick = isClick;
        notifyDataSetChanged();
    }

    /**
     * The same or an updated record is put back at the same index, and the grid is redrawn;
     * position must be within 0 to size-1, or remove throws IndexOutOfBoundsException.
     */
    public void setDataEntity(JDataEntity entity, int position) {
        this.jData.remove(position);
        this.jData.add(position, entity);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<JDataEntity> getJData() {
        return jData;
    }

    @Override
    public int getCount() {
        return jData.size();
    }

    @Override
    public Object getItem(int position) {
        return jData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.act_main_doctorworkordereditem, null);
        }
        forenoon = ViewHolder.get(convertView, R.id.tv_forenoon);
        afternoon = ViewHolder.get(convertView, R.id.tv_afternoon);
        TextView tv_day = ViewHolder.get(convertView, R.id.tv_day);
        LinearLayout ll_date = ViewHolder.get(convertView, R.id.ll_date);

        final JDataEntity jDataEntity = jData.get(position);
        if (jDataEntity != null) {
            rowYear = jDataEntity.getYear();
            rowMonth = jDataEntity.getMonth();
            rowDay = jDataEntity.getDay();
            // parseInt runs only when TextUtil.isNull is false, and it throws
            // NumberFormatException on non-numeric text.
            if (!TextUtil.isNull(rowYear)) {
                yearInt = Integer.parseInt(rowYear);
            }
            if (!TextUtil.isNull(rowMonth)) {
                monthInt = Integer.parseInt(rowMonth);
            }
            if (!TextUtil.isNull(rowDay)) {
                dayInt = Integer.parseInt(rowDay);
                tv_day.setText(rowDay);
            }
            Lg.d("getView", "年 " + year + " 月 " + month + " 天 " + day);
            Lg.d("getView", "getYear " + rowYear + " getMonth " + rowMonth + " getDay " + rowDay);

            /** 预约置灰（复用的格子先恢复白色、可点） */
            ll_date.setBackgroundResource(R.color.white);
            // A recycled cell may have been greyed for an earlier past date, so it is reset to
            // white and enabled before the comparison decides again.
            ll_date.setEnabled(true);
            forenoon.setEnabled(true);
            afternoon.setEnabled(true);
            // Compares year first, then month, then day. With a reference month of 3 and day of 10
            // in the same year, month 2 or month 3 day 9 is greyed, while month 3 day 10 and month
            // 4 day 1 stay enabled.
            if (yearInt < year) {
                ll_date.setBackgroundResource(R.color.wenbengray);
                ll_date.setClickable(false);
                ll_date.setEnabled(false);
                forenoon.setClickable(false);
                forenoon.setEnabled(false);
                afternoon.setClickable(false);
                afternoon.setEnabled(false);
            } else if (yearInt == year) {
                if (monthInt < month) {
                    ll_date.setBackgroundResource(R.color.wenbengray);
                    ll_date.setClickable(false);
                    ll_date.setEnabled(false);
                    forenoon.setClickable(false);
                    forenoon.setEnabled(false);
                    afternoon.setClickable(false);
                    afternoon.setEnabled(false);
                } else if (monthInt == month) {
                    if (dayInt < day) {
                        ll_date.setBackgroundResource(R.color.wenbengray);
                        ll_date.setClickable(false);
                        ll_date.setEnabled(false);
                        forenoon.setClickable(false);
                        forenoon.setEnabled(false);
                        afternoon.setClickable(false);
                        afternoon.setEnabled(false);
                    }
                }
            }

            // Set again without a check, so the day text follows the record even when the earlier
            // check skipped it.
            tv_day.setText(jDataEntity.getDay());
            // When the value fails the TextUtil.isNull check, the slot text is left alone, so a
            // recycled cell keeps its earlier label.
            if (!TextUtil.isNull(jDataEntity.getForenoon())) {
                if (jDataEntity.getForenoon().equals("1")) {
                    forenoon.setText("坐诊");
                } else {
                    forenoon.setText("");
                }
            }

            if (!TextUtil.isNull(jDataEntity.getAfternoon())) {
                if (jDataEntity.getAfternoon().equals("1")) {
                    afternoon.setText("坐诊");
                } else {
                    afternoon.setText("");
                }
            }
        }

        // The listener captures position and reads jData again at click time, so it acts on
        // whatever record is at that index then.
        forenoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClick is read when the tap happens, so setClickAble takes effect without
                // rebinding the rows.
                if (isClick) {
                    final JDataEntity jDataEntity = jData.get(position);
                    Lg.d("consultType == 0_Forenoon_itemPosition++", "" + position);
                    Lg.d("consultType == 0_Forenoon_subscribecount++", "" + jDataEntity.getForenoon());
                    if (jDataEntity != null) {
                        if (jDataEntity.getForenoon() != null) {
                            // Optimistic toggle: "1" becomes "0" and any other value becomes "1".
                            // The change is made before the request, and the text refreshes only
                            // when a later notifyDataSetChanged rebinds the row.
                            if (jDataEntity.getForenoon().equals("1")) {
                                jDataEntity.setForenoon("0");
                                httpCommitSetting(jDataEntity, "forenoon", "0", forenoon, position);
                            } else {
                                jDataEntity.setForenoon("1");
                                httpCommitSetting(jDataEntity, "forenoon", "1", forenoon, position);
                            }
                        } else {
                            // A slot whose value is null is disabled on the first tap.
                            v.setClickable(false);
                            v.setEnabled(false);
                        }
                    }
                }
            }
        });

        afternoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick) {
                    final JDataEntity jDataEntity = jData.get(position);
                    if (jDataEntity != null) {
                        if (jDataEntity.getAfternoon() != null) {
                            Lg.d("consultType == 0_Afternoon_itemPosition++", "" + position);
                            Lg.d("consultType == 0_Afternoon_subscribecount++", "" + jDataEntity.getAfternoon());

                            if (jDataEntity.getAfternoon().equals("1")) {
                                jDataEntity.setAfternoon("0");
                                httpCommitSetting(jDataEntity, "afternoon", "0", afternoon, position);
                            } else {
                                jDataEntity.setAfternoon("1");
                                httpCommitSetting(jDataEntity, "afternoon", "1", afternoon, position);
                            }
                        } else {
                            v.setClickable(false);
                            v.setEnabled(false);
                        }
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * 医生排班设置
     *
     * @param stime      （上午_下午）
     * @param stimevalue 坐诊状态
     */
    private void httpCommitSetting(final JDataEntity jDataEntity, final String stime,
                                   final String stimevalue, final TextView view, final int postion) {
        // Endpoint path appended to the configured base URL.
        String url = Constance.Encryption.URL + "/doctor/scheduling/edit";
        JSONObject d_params = new JSONObject();
        try {
            d_params.put("day", jDataEntity.getDay());
            d_params.put("month", jDataEntity.getMonth());
            d_params.put("year", jDataEntity.getYear());
            d_params.put("stime", stime);
            d_params.put("stimevalue", stimevalue);
            // Submit.postSubmit combines the user and the schedule fields into the body string
            // that the request sends.
            String paramsString = Submit.postSubmit(user, d_params);
            Lg.d("TelephoneDoctorWorkAdapterhttpCommitRegister_paramsString++++", "" + paramsString);
            JsonObjectPostRequest requestPost = new JsonObjectPostRequest(url,
                    paramsString,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Lg.d("httpCommitRegister_jsonObject+++++++++", "" + jsonObject);
                            JEntity jEntity = mGsonUtils.jsonToObject(jsonObject.toString(), JEntity.class);
                            JEntity.JInfoEntity jInfo = jEntity.getJInfo();
                            Lg.d("TelephoneDoctorWorkAdapterhttpCommitRegister_InfoCode++++", "" + jInfo.getInfoCode());
                            // "888" is the only reply code treated as success.
                            if (jInfo.getInfoCode().equals("888")) {
                                // Re-storing the already changed record mainly triggers
                                // notifyDataSetChanged, so the slot text is redrawn with the new
                                // value.
                                setDataEntity(jDataEntity, postion);
                            } else {
                                // Any other code means the server did not save the change, so the
                                // local flip is reversed; no redraw is needed because the text was
                                // never changed.
                                undoSetting(jDataEntity, stime, stimevalue);
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A network failure or timeout also reverses the flip, and the user is
                            // shown a connection error.
                            undoSetting(jDataEntity, stime, stimevalue);
                            ToastUtils.showToast(context, "服务器连接异常");
                        }
                    }
            );
            // 20000 ms initial timeout, with Volley's default retry count and backoff multiplier.
            requestPost.setRetryPolicy(new DefaultRetryPolicy(20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.getRequestQueue().add(requestPost);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 服务器未保存设置时，把点击时已改的上午/下午状态改回 */
    private void undoSetting(JDataEntity jDataEntity, String stime, String stimevalue) {
        // Recovers the value from before the tap: if the tap set "1", "0" is restored, and
        // otherwise "1". An original empty value, flipped to "1", comes back as "0".
        String old = stimevalue.equals("1") ? "0" : "1";
        // Any stime other than "forenoon" is treated as the afternoon slot.
        if (stime.equals("forenoon")) {
            jDataEntity.setForenoon(old);
        } else {
            jDataEntity.setAfternoon(old);
        }
    }

}
