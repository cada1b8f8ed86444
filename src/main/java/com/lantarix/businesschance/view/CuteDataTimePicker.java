/*
 * Shows a dialog of scrolling wheels for picking a date, a time or both, and hands the chosen
 * values to a listener. The constructor builds the string list for each wheel and a DateTime
 * seeded with the current moment. The type, start year, seconds flag and initial values must be
 * set before show(), which wires every wheel to that shared DateTime. Each wheel move reaches
 * onSelect and overwrites one field of it. The confirm button's onClick then clamps the day,
 * passes the DateTime to the listener and closes the dialog.
 */
package com.lantarix.businesschance.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.lantarix.businesschance.utils.LogUtil;
import com.lantarix.businesschance.utils.Utils;
import com.zallario.crm.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CuteDataTimePicker implements View.OnClickListener,CutePickerView.onSelectListener{

	/**
	 * Wheel entries as strings. All but the years are zero-padded to two digits, so months run 01
	 * to 12, days 01 to 31, hours 00 to 23, and minutes and seconds 00 to 59.
	 */
	private List<String> yearList,monList,dayList,hourList,minList,senList;

	private Dialog dialog;

	/**
	 * Holds the current selection. Every wheel writes to it through onSelect, and onClick hands
	 * this same object to the listener.
	 */
	private DateTime dateTime;

	private OnDateTimePickerListener onDateTimePickerListener;

	private DateTimeType dateTimeType = DateTimeType.DATETIME;

	private View view,titleView;

	private Context context;

	/**
	 * When true, initTimeView shows the seconds wheel and its label. It only takes effect if set
	 * before show().
	 */
	private boolean secondView = false;

	private int startYear = 1900;

	public enum DateTimeType{
		DATETIME,DATE,TIME
	}

	public CuteDataTimePicker(Context context){

		this.context = context;

		// The picker lists are filled here with the default startYear; setStartYear fills them again.
		initData();

		dateTime = new DateTime();

		view = LayoutInflater.from( context ).inflate( R.layout.cute_date_picker_view, null );

		titleView = LayoutInflater.from( context ).inflate( R.layout.cute_date_dialog_title, null );
	}

	public void showSecondView(boolean secondView){
		this.secondView = secondView;
	}

	/**
	 * Rebuilds all the lists, so a year of 2000 gives wheel entries 2000 through 2199.
	 */
	public void setStartYear(int year){
		this.startYear = year;
		initData();
	}
	@SuppressWarnings("unchecked")
	private <T> T find(View view,int id){
		return (T)view.findViewById( id );
	}

	private void initDateView(){

		CutePickerView pvYear = find( view, R.id.year_pv );
		CutePickerView pvMon = find( view, R.id.mon_pv );
		CutePickerView pvDay = find( view, R.id.day_pv );

		pvYear.setOnSelectListener( this );
		pvYear.setData( yearList );
		LogUtil.e("dateTime.getYear()="+dateTime.getYear());
		// Each wheel is preselected with the string held in DateTime, such as month "03", which
		// has the same padded form as the entries from initData.
		pvYear.setSelected( dateTime.getYear() );

		pvMon.setOnSelectListener( this );
		pvMon.setData( monList );
		pvMon.setSelected( dateTime.getMonth() );

		pvDay.setOnSelectListener( this );
		pvDay.setData( dayList );
		pvDay.setSelected( dateTime.getDay() );
	}

	/**
	 * Values are stored as given, with no checks. onClick later parses year, month and day as
	 * integers, so they must be numeric or parseInt throws.
	 */
	public void setSelectedDate(String year,String mon,String day){
		dateTime.setYear(year);
		dateTime.setMonth(mon);
		dateTime.setDay(day);
	}

	public void setSelectedTime(String hour,String min,String sec){
		dateTime.setHour(hour);
		dateTime.setMinute(min);
		dateTime.setSecond(sec);
	}

	private void initTimeView(){

		CutePickerView pvHour = find( view, R.id.hour_pv );
		CutePickerView pvMin = find( view, R.id.min_pv );

		if(secondView){

			CutePickerView pvSec = find( view, R.id.second_pv );
			pvSec.setVisibility( View.VISIBLE );
			TextView tvSec = find( view, R.id.tv_sen );
			tvSec.setVisibility( View.VISIBLE );

			pvSec.setOnSelectListener( this );
			pvSec.setData( senList );
			pvSec.setSelected( dateTime.getSecond() );
		}

		pvHour.setOnSelectListener( this );
		pvHour.setData( hourList );
		pvHour.setSelected( dateTime.getHour() );

		pvMin.setOnSelectListener( this );
		pvMin.setData( minList );
		pvMin.setSelected( dateTime.getMinute() );

	}

	public void show(){

		TextView btnsure = find( view, R.id.dialog_btn_sure );
		View dateView = find(view, R.id.ll_date);
		View timeView = find(view, R.id.ll_time);

		// DATE hides the time block and TIME hides the date block. DATETIME, the default, fills
		// both.
		if(dateTimeType.equals(DateTimeType.DATE)){
			timeView.setVisibility(View.GONE);
			initDateView();
		}else if(dateTimeType.equals(DateTimeType.TIME)){
			dateView.setVisibility(View.GONE);
			initTimeView();
		}else{
			initDateView();
			initTimeView();
		}

		// A new Dialog is made on every call, while view and its wheels are reused.
		dialog = new Dialog( context,R.style.DialogTheme );

		// A second show() moves the view out of the earlier, dismissed dialog.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		dialog.setContentView( view );
		
		// The width is the screen width from Utils less 20 pixels, and the height follows the
		// content.
		dialog.getWindow().setLayout(Utils.getScreenW(context) - 20, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		btnsure.setOnClickListener(this);
	}

	private void initData(){
		yearList = new ArrayList<String>();
		monList = new ArrayList<String>();
		dayList = new ArrayList<String>();
		hourList = new ArrayList<String>();
		minList = new ArrayList<String>();
		senList = new ArrayList<String>();
		// Exactly 200 years starting at startYear, so 1900 to 2099 by default.
		for (int i = startYear; i < startYear+200; i++) {
			yearList.add( String.valueOf( i ) );
		}

		for (int i = 1; i < 13; i++) {
			monList.add( i<10?"0"+i:String.valueOf( i ) );
		}

		for (int i = 1; i < 32; i++) {
			dayList.add( i<10?"0"+i:String.valueOf( i ) );
		}

		for (int i = 0; i < 24; i++) {
			hourList.add( i<10?"0"+i:String.valueOf( i ) );
		}

		for (int i = 0; i < 60; i++) {
			minList.add( i<10?"0"+i:i+"" );
			senList.add( i<10?"0"+i:i+"" );
		}
	}


	public void setOnDateTimePickerListener( OnDateTimePickerListener onDateTimePickerListener ){
		this.onDateTimePickerListener = onDateTimePickerListener;
	}

	public void setDateTimeType( DateTimeType dateTimeType ){
		this.dateTimeType = dateTimeType;
	}

	/**
	 * Inner, non-static class holding each field as a string taken from one Calendar read at
	 * construction. Every field except the year is padded to two digits.
	 */
	public class DateTime {

		private String year, month, day, hour, minute, second;

		private Calendar calendar = Calendar.getInstance();

		public DateTime() {
			//获取时间、日期
			year = String.valueOf( calendar.get( Calendar.YEAR ) );
			// Calendar months count from 0, hence the +1, so January's 0 becomes "01".
			int mon = calendar.get( Calendar.MONTH ) + 1;
			month = mon < 10 ? "0" + mon : String.valueOf( mon );
			int da = calendar.get( Calendar.DATE );
			day = da < 10 ? "0" + da : String.valueOf( da );
			int h = calendar.get( Calendar.HOUR_OF_DAY );
			hour = h < 10 ? "0" + h : String.valueOf( h );
			int mi = calendar.get( Calendar.MINUTE );
			minute = mi < 10 ? "0" + mi : String.valueOf( mi );
			int sen = calendar.get( Calendar.SECOND );
			second = sen < 10 ? "0" + sen : String.valueOf( sen );
			LogUtil.e("datepicker.example", "calendar time :" + CuteDataTimePicker.formatDateTime( this )  );
		}

		public void setYear( String year ) {
			this.year = year;
		}

		public void setMonth( String month ) {
			this.month = month;
		}

		public void setDay( String day ) {
			this.day = day;
		}

		public void setHour( String hour ) {
			this.hour = hour;
		}

		public void setMinute( String minute ) {
			this.minute = minute;
		}

		public void setSecond( String second ) {
			this.second = second;
		}

		public String getYear() {
			return year;
		}

		public String getMonth() {
			return month;
		}

		public String getDay() {
			return day;
		}

		public String getHour() {
			return hour;
		}

		public String getMinute() {
			return minute;
		}

		public String getSecond() {
			return second;
		}


	}

	/**
	 * Joins the fields as year-month-day hour:minute:second with no padding of its own, so the
	 * output is only as padded as the stored strings.
	 */
	public static String formatDateTime(DateTime dateTime) {
		StringBuilder sb = new StringBuilder(dateTime.getYear()).append('-').append(dateTime.getMonth()).append('-').append(dateTime.getDay());
		sb.append(' ').append(dateTime.getHour()).append(':').append(dateTime.getMinute()).append(':').append(dateTime.getSecond());
		return sb.toString();
	}

	public static String formatDate(DateTime dateTime) {
		StringBuilder sb = new StringBuilder(dateTime.getYear()).append('-').append(dateTime.getMonth()).append('-').append(dateTime.getDay());
		return sb.toString();
	}
	@Override
	public void onClick( View v ) {
		// Without a listener, the button only dismisses the dialog.
		if(onDateTimePickerListener != null){
			// The day wheel always runs to 31: a day past the month's end becomes its last day.
			Calendar month = Calendar.getInstance();
			// Subtracting 1 turns the month string back into Calendar's 0-based month, and day 1
			// keeps the set inside that month. For month 02 of a non-leap year with day 31
			// selected, lastDay is 28 and the day becomes "28".
			month.set(Integer.parseInt(dateTime.getYear()), Integer.parseInt(dateTime.getMonth()) - 1, 1);
			int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
			if (Integer.parseInt(dateTime.getDay()) > lastDay) {
				dateTime.setDay(String.valueOf(lastDay));
			}
			onDateTimePickerListener.sure(dateTime);
		}
		dialog.dismiss();
	}

	@Override
	public void onSelect( View view, String selected ) {
		// Routes by the wheel's view id to the matching DateTime field, and any other id is
		// ignored.
		switch ( view.getId() ) {
			case R.id.year_pv:
				dateTime.setYear( selected );
				break;

			case R.id.mon_pv:
				dateTime.setMonth( selected );
				break;

			case R.id.day_pv:
				dateTime.setDay( selected );
				break;

			case R.id.hour_pv:
				dateTime.setHour( selected );
				break;

			case R.id.min_pv:
				dateTime.setMinute( selected );
				break;

			case R.id.second_pv:
				dateTime.setSecond( selected );
				break;
		}
	}

	public static interface OnDateTimePickerListener{
		void sure(DateTime dateTime);
	}

}
