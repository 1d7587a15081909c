/*
 * Builds a date entry from a yyyy-MM-dd string, keeping the raw string in dayTime and deriving a
 * short MM-dd label plus a weekday label through DateUtils.getWeek. isSelect is plain selection
 * state left false by the constructor, and no field carries @Expose.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.model;

import com.cyvenex.hoho.utils.DateUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BoardDate implements Serializable {
    public String day;
    public String week;
    public boolean isSelect;

    public String dayTime;

    public BoardDate(String dayTime) {
        this.dayTime = dayTime;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(this.dayTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Formats the same parsed Date without the year, so day is the compact form shown next to
        // the week label.
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");
        this.day = sdf2.format(date);
        this.week = DateUtils.getWeek(date);
    }
}
