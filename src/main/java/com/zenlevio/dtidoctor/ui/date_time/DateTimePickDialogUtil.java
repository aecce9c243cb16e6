/*
 * Shows a dialog with a date picker and a 24-hour time picker, and writes the chosen moment into a
 * TextView as "yyyy-MM-dd HH:mm". The pickers start from a "年/月/日 H:m" string given to the
 * constructor, or from the current time when that string is null or empty. Every picker change
 * runs onDateChanged, which reads both pickers, stores the result in dateTime and shows it as the
 * dialog title. Pressing OK reformats dateTime and accepts it only if it is not earlier than now.
 * dateTimePicKDialog must run before any listener callback, because those callbacks read the
 * picker and dialog fields it assigns.
 */
package com.zenlevio.dtidoctor.ui.date_time;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenlevio.dtidoctor.R;
import com.zenlevio.dtidoctor.utils.Lg;
import com.zenlevio.dtidoctor.utils.TextUtil;
import com.zenlevio.dtidoctor.utils.sys.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Acts as its own listener for both pickers, so any date or time change funnels into
 * onDateChanged.
 */
public class DateTimePickDialogUtil implements
		DatePicker.OnDateChangedListener,TimePicker.OnTimeChangedListener {
	/**
	 * Assigned from the inflated layout in dateTimePicKDialog; onDateChanged reads both pickers
	 * directly instead of using its callback arguments.
	 */
	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * Built and shown in dateTimePicKDialog and retitled by onDateChanged, so it is null before
	 * the dialog exists.
	 */
	private AlertDialog ad;
	/**
	 * Parsed by splitting on 年, 月, 日 and ':'; when null or empty, init replaces it with the
	 * current time in that same shape.
	 */
	private String initDateTime;
	private Activity activity;
	/**
	 * Holds the result of the most recent comparison; each comparison method resets it to false
	 * first, so the branches that set nothing return false.
	 */
	private boolean isCommit;// 是否可提交
	public String getPickDateTime() {
		return pickDateTime;
	}

	public void setPickDateTime(String pickDateTime) {
		this.pickDateTime = pickDateTime;
	}

	private String pickDateTime;// 选择完的时间
	/**
	 * Latest picker selection as "yyyy年MM月dd日 HH:mm"; the OK handler parses it, so it must be
	 * filled before that button can be pressed.
	 */
	private String dateTime;// 对话框中当前选中的时间

	/**
	 * Stores arguments only; no views exist until dateTimePicKDialog inflates them.
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * Sets both pickers to the initial moment without firing their listeners, so dateTime stays
	 * unset until onDateChanged is called explicitly.
	 */
	public void init(DatePicker datePicker, TimePicker timePicker) {
		Calendar calendar = Calendar.getInstance();
		// A non-empty initial string is parsed into the calendar; otherwise the calendar keeps the
		// current time.
		if (!(null == initDateTime || "".equals(initDateTime))) {
			calendar = this.getCalendarByInintData(initDateTime);
		} else {
			// Fields are not zero-padded, so minute 5 appears as "5"; getCalendarByInintData still
			// reads this because it splits on markers rather than fixed positions.
			initDateTime = calendar.get(Calendar.YEAR) + "年"
					+ (calendar.get(Calendar.MONTH) + 1) + "月"
					+ calendar.get(Calendar.DAY_OF_MONTH) + "日 "
					+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
					+ calendar.get(Calendar.MINUTE);
		}

		// Calendar.MONTH is 0-based here, the same base DatePicker uses, so no adjustment is
		// needed.
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				this);

		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

	}

	/**
	 * 弹出日期时间选择
	 */
	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		// Inflated with no parent; the layout must contain views with ids datepicker and
		// timepicker, otherwise the casts below return null.
		LinearLayout dateTimeLayout = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
		// Blocking descendant focus keeps the pickers' inner editable fields from taking focus, so
		// values change through the pickers' own controls.
		timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

		datePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

		// Runs before the time listener is attached, so setting the initial hour and minute does
		// not trigger onDateChanged while ad is still null.
		init(datePicker, timePicker);
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(this);
		// The title starts as the raw initial string and is replaced by the padded dateTime once
		// onDateChanged runs after show().
		ad = new AlertDialog.Builder(activity).setTitle(this.initDateTime).setView(dateTimeLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Lg.d("dateTimePicKDialog",dateTime+"");
						// 转成yyyy-MM-dd HH:mm后验证时间是否不早于当前时间
						String strTime = getTimeByInintData(dateTime);
						// The comparison is minute-granular, so a selection equal to the current
						// minute is accepted.
						if (isintDataCommit(strTime)) {
							// Writes the field only when the reformatted string is not judged null
							// by TextUtil.isNull.
							if(!(TextUtil.isNull(strTime))){
								inputDate.setText(strTime);
							}
						} else {
							// A rejected time leaves the TextView unchanged.
							ToastUtils.showToast(activity,"当前时间不可选");
						}
					}
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancel clears the target field instead of keeping its previous value.
						inputDate.setText("");
					}
				}).show();
		
		// Fills dateTime and the title from the initial picker values; without this, pressing OK
		// before any change would parse a null dateTime. The arguments are ignored, so null and
		// zeros are fine.
		onDateChanged(null, 0, 0, 0);
		return ad;
	}


	/**
	 * Delegates so that date and time changes share a single path that rebuilds dateTime from both
	 * pickers.
	 */
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// 数据变化初始化
		onDateChanged(null, 0, 0, 0);
	}

	/**
	 * Ignores its parameters and rereads both pickers, which also lets onTimeChanged and
	 * dateTimePicKDialog call it with dummy values.
	 */
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// 获得日历实例
		Calendar calendar = Calendar.getInstance();

		// Seconds and milliseconds keep the current time's values, but they never matter because
		// the format below stops at minutes.
		calendar.set(datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
				timePicker.getCurrentMinute());

		// The zero-padded pattern gives the fixed positions that isintDataCommit expects after
		// getTimeByInintData reformats the value.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		dateTime = sdf.format(calendar.getTime());
		ad.setTitle(dateTime);

	}

	/**
	 * Converts a "年/月/日 H:m" string into "yyyy-MM-dd HH:mm" by splitting out five numbers and
	 * formatting them through a Calendar. For example, "Y年M月D日 h:m" splits at 日 into "Y年M月D" and "
	 * h:m", then at 年, 月 and ':' into single fields.
	 */
	private String getTimeByInintData(String initDateTime) {
		Calendar calendar = Calendar.getInstance();

		// The time part after 日 keeps its leading space; the trim before parsing removes it.
		String time = DateTimePickDialogUtil.spliteString(initDateTime, "日", "index",
				"front");// 日期
		String hour = DateTimePickDialogUtil.spliteString(initDateTime, "日", "index",
				"back");// 小时
		String yearTime = DateTimePickDialogUtil.spliteString(time, "年", "index", "front");
		String mouthDayTime = DateTimePickDialogUtil.spliteString(time, "年", "index", "back");
		String mouthTime = DateTimePickDialogUtil.spliteString(mouthDayTime, "月", "index",
				"front");
		String dayTime = DateTimePickDialogUtil.spliteString(mouthDayTime, "月", "index",
				"back");

		String hourTime = DateTimePickDialogUtil.spliteString(hour, ":", "index", "front");
		String minuteTime = DateTimePickDialogUtil.spliteString(hour, ":", "index", "back");

		// A missing marker makes spliteString return "", and Integer.valueOf("") throws
		// NumberFormatException, so a malformed input string fails here.
		int currentYear = Integer.valueOf(yearTime.trim()).intValue();
		// Text months run 1–12 and Calendar months run 0–11, hence the -1.
		int currentMouth = Integer.valueOf(mouthTime.trim()).intValue() - 1;
		int currentDay = Integer.valueOf(dayTime.trim()).intValue();
		int currentHour = Integer.valueOf(hourTime.trim()).intValue();
		int currentMiniute = Integer.valueOf(minuteTime.trim()).intValue();

		calendar.set(currentYear, currentMouth, currentDay, currentHour,
				currentMiniute);

		Lg.d("选择后的时间_年",currentYear+"");
		Lg.d("选择后的时间_月",currentMouth+"");
		Lg.d("选择后的时间_日",currentDay+"");
		Lg.d("选择后的时间_时",currentHour+"");
		Lg.d("选择后的时间_分",currentMiniute+"");

		// 时间拼装
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		// The output is zero-padded, so the fixed-index parsing in the comparison methods lines
		// up.
		String callbacktimePickNew = sdf.format(calendar.getTime());
		Lg.d("选择后的时间_callbacktimePickNew",callbacktimePickNew+"");
		return callbacktimePickNew;
	}
	
	/**
	 * Same split as getTimeByInintData, but it returns the Calendar itself so init can feed its
	 * fields to the pickers.
	 */
	private Calendar getCalendarByInintData(String initDateTime) {
		Calendar calendar = Calendar.getInstance();

		// 将初始日期时间（yyyy年MM月dd日 HH:mm）拆分成年 月 日 时 分,并赋值给calendar
		String time = DateTimePickDialogUtil.spliteString(initDateTime, "日", "index",
				"front");// 日期
		String hour = DateTimePickDialogUtil.spliteString(initDateTime, "日", "index",
				"back");// 小时

		String yearTime = DateTimePickDialogUtil.spliteString(time, "年", "index", "front");
		String mouthDayTime = DateTimePickDialogUtil.spliteString(time, "年", "index", "back");
		String mouthTime = DateTimePickDialogUtil.spliteString(mouthDayTime, "月", "index",
				"front");
		String dayTime = DateTimePickDialogUtil.spliteString(mouthDayTime, "月", "index",
				"back");

		String hourTime = DateTimePickDialogUtil.spliteString(hour, ":", "index", "front");
		String minuteTime = DateTimePickDialogUtil.spliteString(hour, ":", "index", "back");

		int currentYear = Integer.valueOf(yearTime.trim()).intValue();
		int currentMouth = Integer.valueOf(mouthTime.trim()).intValue() - 1;
		int currentDay = Integer.valueOf(dayTime.trim()).intValue();
		int currentHour = Integer.valueOf(hourTime.trim()).intValue();
		int currentMiniute = Integer.valueOf(minuteTime.trim()).intValue();

		// A lenient default Calendar rolls over out-of-range values instead of rejecting them.
		calendar.set(currentYear, currentMouth, currentDay, currentHour,
				currentMiniute);
		return calendar;
	}
	
	/**
	 * 判断是否不早于当前日期时间
	 * 参数格式为yyyy-MM-dd HH:mm
	 */
	public boolean isintDataCommit(String dateTime){
		// Returns true when the given minute is the same as or later than the current minute.
		isCommit = false;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		String initDateTime = dateTime.trim();
		// yyyy-MM-dd HH:mm
		Lg.d("dateTimePicKDialog_isintDataCommit",initDateTime+"");
		// Reads fixed positions of "yyyy-MM-dd HH:mm": year 0–4, month 5–7, day 8–10, hour 11–13,
		// and minute from 14 to the end. Input shorter than 13 characters throws
		// StringIndexOutOfBoundsException.
		String yearTime = initDateTime.substring(0, 4);
		Lg.d("传进来的_年",yearTime+"");
		String mouthTime = initDateTime.substring(5, 7);
		Lg.d("传进来的_月",mouthTime +"");
		String dayTime = initDateTime.substring(8, 10);
		Lg.d("传进来的_日",dayTime +"");
		String hourTime = initDateTime.substring(11, 13);
		Lg.d("传进来的_时",hourTime +"");
		// Taking everything from index 14 to the end tolerates a one-digit minute but still needs
		// index 14 to exist.
		String minuteTime = initDateTime.substring(14, initDateTime.length());
		Lg.d("传进来的_分",minuteTime+"");
		int currentYear = Integer.valueOf(yearTime.trim()).intValue();
		// The month is shifted to 0–11 so it compares directly with Calendar.MONTH.
		int currentMouth = Integer.valueOf(mouthTime.trim()).intValue() - 1;//变成0-11
		int currentDay = Integer.valueOf(dayTime.trim()).intValue();
		int currentHour = Integer.valueOf(hourTime.trim()).intValue();
		int currentMiniute = Integer.valueOf(minuteTime.trim()).intValue();
		
		int nowYear = calendar.get(Calendar.YEAR);
		int nowMonth =  calendar.get(Calendar.MONTH);
		int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
		int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
		int nowMinute = calendar.get(Calendar.MINUTE);
		Lg.d("dateTimePicKDialog_isintDataCommit_selectedYear",currentYear+"");
		Lg.d("dateTimePicKDialog_isintDataCommit_selectedMonth",currentMouth+"");
		Lg.d("dateTimePicKDialog_isintDataCommit_selectedDay",currentDay+"");
		Lg.d("dateTimePicKDialog_isintDataCommit_selectedHour",currentHour+"");
		Lg.d("dateTimePicKDialog_isintDataCommit_selectedMinute",currentMiniute+"");
		Lg.d("dateTimePicKDialog_isintDataCommit_currentYear",nowYear+"");
		Lg.d("dateTimePicKDialog_isintDataCommit_currentMonth",nowMonth+"");
		Lg.d("dateTimePicKDialog_isintDataCommit_currentDay",nowDay+"");
		Lg.d("dateTimePicKDialog_isintDataCommit_currentHour",nowHour+"");
		Lg.d("dateTimePicKDialog_isintDataCommit_currentMinute",nowMinute+"");
		// Compares field by field from year down to minute. For example, with now at 14:30 on the
		// same day, 14:30 gives true, 14:29 gives false and 15:00 gives true.
		if(currentYear == nowYear){
			if(currentMouth == nowMonth){
				if(currentDay == nowDay){
					if(currentHour == nowHour){
						if(currentMiniute >= nowMinute){
							isCommit = true;
						}else{
							isCommit = false;
						}
					}else if(currentHour > nowHour){
						isCommit = true;
					}else{
						isCommit = false;
					}
				}else if(currentDay > nowDay){
					isCommit = true;
				}
			}else if(currentMouth > nowMonth){
				isCommit = true;
			}else{
				isCommit = false;
			}
		}else if(currentYear > nowYear){
			isCommit = true;
		}else{
			isCommit = false;
		}
		Lg.d("dateTimePicKDialog_isintDataCommit_isCommit",isCommit+"");
		return isCommit;
	}
	
	/**
	 * 判断是否不晚于当前日期时间
	 * 参数格式为yyyy-MM-dd HH:mm
	 */
	public boolean isintDataCommit2(String dateTime){
		// The mirror of isintDataCommit: returns true when the given minute is the same as or
		// earlier than the current minute.
		isCommit = false;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		String initDateTime = dateTime.trim();
		// yyyy-MM-dd HH:mm
		Lg.d("dateTimePicKDialog_isintDataCommit",initDateTime+"");
		String yearTime = initDateTime.substring(0, 4);
		Lg.d("传进来的_年",yearTime+"");
		String mouthTime = initDateTime.substring(5, 7);
		Lg.d("传进来的_月",mouthTime +"");
		String dayTime = initDateTime.substring(8, 10);
		Lg.d("传进来的_日",dayTime +"");
		String hourTime = initDateTime.substring(11, 13);
		Lg.d("传进来的_时",hourTime +"");
		String minuteTime = initDateTime.substring(14, initDateTime.length());
		Lg.d("传进来的_分",minuteTime+"");
		int currentYear = Integer.valueOf(yearTime.trim()).intValue();
		int currentMouth = Integer.valueOf(mouthTime.trim()).intValue() - 1;//变成0-11
		int currentDay = Integer.valueOf(dayTime.trim()).intValue();
		int currentHour = Integer.valueOf(hourTime.trim()).intValue();
		int currentMiniute = Integer.valueOf(minuteTime.trim()).intValue();
		
		int nowYear = calendar.get(Calendar.YEAR);
		int nowMonth =  calendar.get(Calendar.MONTH);
		int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
		int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
		int nowMinute = calendar.get(Calendar.MINUTE);
		Lg.d("dateTimePicKDialog_isintDataCommit_selectedYear",currentYear+"");
		Lg.d("dateTimePicKDialog_isintDataCommit_selectedMonth",currentMouth+"");
		Lg.d("dateTimePicKDialog_isintDataCommit_selectedDay",currentDay+"");
		Lg.d("dateTimePicKDialog_isintDataCommit_selectedHour",currentHour+"");
		Lg.d("dateTimePicKDialog_isintDataCommit_selectedMinute",currentMiniute+"");
		Lg.d("dateTimePicKDialog_isintDataCommit_currentYear",nowYear+"");
		Lg.d("dateTimePicKDialog_isintDataCommit_currentMonth",nowMonth+"");
		Lg.d("dateTimePicKDialog_isintDataCommit_currentDay",nowDay+"");
		Lg.d("dateTimePicKDialog_isintDataCommit_currentHour",nowHour+"");
		Lg.d("dateTimePicKDialog_isintDataCommit_currentMinute",nowMinute+"");
		if(currentYear == nowYear){
			if(currentMouth == nowMonth){
				if(currentDay == nowDay){
					if(currentHour == nowHour){
						// The comparison is inclusive, so the current minute counts as not later
						// than now.
						if(currentMiniute <= nowMinute){
							isCommit = true;
						}else{
							isCommit = false;
						}
					}else if(currentHour < nowHour){
						isCommit = true;
					}else{
						isCommit = false;
					}
				}else if(currentDay < nowDay){
					isCommit = true;
				}
			}else if(currentMouth < nowMonth){
				isCommit = true;
			}else{
				isCommit = false;
			}
		}else if(currentYear < nowYear){
			isCommit = true;
		}else{
			isCommit = false;
		}
		Lg.d("dateTimePicKDialog_isintDataCommit_isCommit",isCommit+"");
		return isCommit;
	}
	
	/**
	 * 判断第一个时间是否在第二个时间之前
	 * 参数格式为yyyy-MM-dd HH:mm
	 */
	public boolean isintDataCommit(String dateTimeFirst,String dateTimeSecond){
		// Returns true only when the first value is strictly earlier than the second; equal
		// minutes give false.
		isCommit = false;
		
		String initDateTimeFirst = dateTimeFirst.trim();
		String initDateTimeSecond = dateTimeSecond.trim();
		
		// yyyy-MM-dd HH:mm
		Lg.d("dateTimePicKDialog_isintDataCommit ",initDateTimeFirst+"");
		Lg.d("dateTimePicKDialog_isintDataCommit ",initDateTimeSecond+"");
		
		// Uses the same fixed "yyyy-MM-dd HH:mm" positions as the single-argument check, applied
		// to both strings.
		String yearTimeFirst = initDateTimeFirst.substring(0, 4);
		Lg.d("传进来的_年 First ",yearTimeFirst+"");
		String mouthTimeFirst = initDateTimeFirst.substring(5, 7);
		Lg.d("传进来的_月 First ",mouthTimeFirst +"");
		String dayTimeFirst = initDateTimeFirst.substring(8, 10);
		Lg.d("传进来的_日 First ",dayTimeFirst +"");
		String hourTimeFirst = initDateTimeFirst.substring(11, 13);
		Lg.d("传进来的_时 First ",hourTimeFirst +"");
		String minuteTimeFirst = initDateTimeFirst.substring(14, initDateTimeFirst.length());
		Lg.d("传进来的_分 First ",minuteTimeFirst+"");
		
		
		String yearTimeSecond = initDateTimeSecond.substring(0, 4);
		Lg.d("传进来的_年 Second ",yearTimeSecond+"");
		String mouthTimeSecond = initDateTimeSecond.substring(5, 7);
		Lg.d("传进来的_月 Second ",mouthTimeSecond +"");
		String dayTimeSecond = initDateTimeSecond.substring(8, 10);
		Lg.d("传进来的_日 Second ",dayTimeSecond +"");
		String hourTimeSecond = initDateTimeSecond.substring(11, 13);
		Lg.d("传进来的_时 Second ",hourTimeSecond +"");
		String minuteTimeSecond = initDateTimeSecond.substring(14, initDateTimeSecond.length());
		Lg.d("传进来的_分 Second ",minuteTimeSecond+"");
		
		
		int selectedYearFirst = Integer.valueOf(yearTimeFirst.trim()).intValue();
		// The -1 applies to both values, so the month comparison is unaffected and only matches
		// the other methods' 0–11 convention.
		int selectedMouthFirst = Integer.valueOf(mouthTimeFirst.trim()).intValue() - 1;//变成0-11
		int selectedDayFirst = Integer.valueOf(dayTimeFirst.trim()).intValue();
		int selectedHourFirst = Integer.valueOf(hourTimeFirst.trim()).intValue();
		int selectedMiniuteFirst = Integer.valueOf(minuteTimeFirst.trim()).intValue();
		
		
		int selectedYearSecond = Integer.valueOf(yearTimeSecond.trim()).intValue();
		int selectedMouthSecond = Integer.valueOf(mouthTimeSecond.trim()).intValue() - 1;//变成0-11
		int selectedDaySecond = Integer.valueOf(dayTimeSecond.trim()).intValue();
		int selectedHourSecond = Integer.valueOf(hourTimeSecond.trim()).intValue();
		int selectedMiniuteSecond = Integer.valueOf(minuteTimeSecond.trim()).intValue();
		
		
		Lg.d("dateTimePicKDialog_isintDataCommit selectedYearFirst ",selectedYearFirst+"");
		Lg.d("dateTimePicKDialog_isintDataCommit selectedMonthFirst ",selectedMouthFirst+"");
		Lg.d("dateTimePicKDialog_isintDataCommit selectedDayFirst ",selectedDayFirst+"");
		Lg.d("dateTimePicKDialog_isintDataCommit selectedHourFirst ",selectedHourFirst+"");
		Lg.d("dateTimePicKDialog_isintDataCommit selectedMinuteFirst ",selectedMiniuteFirst+"");
		
		Lg.d("dateTimePicKDialog_isintDataCommit selectedYearSecond ",selectedYearSecond+"");
		Lg.d("dateTimePicKDialog_isintDataCommit selectedMonthSecond ",selectedMouthSecond+"");
		Lg.d("dateTimePicKDialog_isintDataCommit selectedDaySecond ",selectedDaySecond+"");
		Lg.d("dateTimePicKDialog_isintDataCommit selectedHourSecond ",selectedHourSecond+"");
		Lg.d("dateTimePicKDialog_isintDataCommit selectedMinuteSecond ",selectedMiniuteSecond+"");
		
		// Cascades from year to minute. For example, first 08:59 against second 09:00 on the same
		// day is decided at the hour level: 8 < 9 gives true.
		if(selectedYearFirst == selectedYearSecond){
			if(selectedMouthFirst == selectedMouthSecond){
				if(selectedDayFirst == selectedDaySecond){
					if(selectedHourFirst == selectedHourSecond){
						// The strict < makes identical times return false, unlike the inclusive
						// checks against now.
						if(selectedMiniuteFirst < selectedMiniuteSecond){
							isCommit = true;
						}else{
							isCommit = false;
						}
					}else if(selectedHourFirst < selectedHourSecond){
						isCommit = true;
					}else{
						isCommit = false;
					}
				}else if(selectedDayFirst < selectedDaySecond){
					isCommit = true;
				}
			}else if(selectedMouthFirst < selectedMouthSecond){
				isCommit = true;
			}else{
				isCommit = false;
			}
		}else if(selectedYearFirst < selectedYearSecond){
			isCommit = true;
		}else{
			isCommit = false;
		}
		Lg.d("dateTimePicKDialog_isintDataCommit_isCommit",isCommit+"");
		return isCommit;
	}
	

	
	/**
	 * srcStr 源字符串
	 * pattern 分隔符
	 * indexOrLast index:表示分隔符的第一次出现，其他值:表示分隔符的最后一次出现
	 * frontOrBack front:表示截取该分隔符之前的字符串，其他值:表示截取该分隔符之后的字符串
	 * 未找到分隔符时返回空字符串
	 */
	public static String spliteString(String srcStr, String pattern, String indexOrLast, String frontOrBack) 
	{
	    // Defaults to "" so that a missing separator returns an empty string instead of throwing.
	    String result = "";
	    int loc = -1;
	    // Any value other than "index" (case-insensitive) selects the last occurrence.
	    if (indexOrLast.equalsIgnoreCase("index")) 
	    {
	        loc = srcStr.indexOf(pattern); // 取得字符串第一次出现的位置
	    } 
	    else 
	    {
	        loc = srcStr.lastIndexOf(pattern); // 最后一个分隔符的位置
	    }
	    // Any value other than "front" (case-insensitive) selects the part after the separator.
	    if (frontOrBack.equalsIgnoreCase("front")) 
	    {
	        if (loc != -1)
	            result = srcStr.substring(0, loc); // 截取子串
	    } 
	    else 
	    {
	        // Skips exactly one character past the match, so separators are expected to be one
	        // character long, as every call in this class passes.
	        if (loc != -1)
	            result = srcStr.substring(loc + 1, srcStr.length()); // 截取子串 
	    }
	    return result;
	}
	
	
}
