package com.brirolio.caramaps.navigationmodels;

/**
 * What NavigationPoint reports about a route to navigation/add. NavigationServiceCall sends
 * eight of these values as request headers of the same names; option (1 = avoid motorways,
 * 2 = avoid tolls) is set by the route options dialog but is not among the headers sent.
 */
public class NavigationInfo {
    private String start_latlng;
    private String end_latlng;
    private String token;
    private String click_back;
    private String click_start;
    private String travel_distance;
    private String travel_duration;
    private String arr_poi;
    private String option;

    public String getStart_latlng() {
        return start_latlng;
    }

    public void setStart_latlng(String start_latlng) {
        this.start_latlng = start_latlng;
    }

    public String getEnd_latlng() {
        return end_latlng;
    }

    public void setEnd_latlng(String end_latlng) {
        this.end_latlng = end_latlng;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getClick_back() {
        return click_back;
    }

    public void setClick_back(String click_back) {
        this.click_back = click_back;
    }

    public String getClick_start() {
        return click_start;
    }

    public void setClick_start(String click_start) {
        this.click_start = click_start;
    }

    public String getTravel_distance() {
        return travel_distance;
    }

    public void setTravel_distance(String travel_distance) {
        this.travel_distance = travel_distance;
    }

    public String getTravel_duration() {
        return travel_duration;
    }

    public void setTravel_duration(String travel_duration) {
        this.travel_duration = travel_duration;
    }

    public String getArr_poi() {
        return arr_poi;
    }

    public void setArr_poi(String arr_poi) {
        this.arr_poi = arr_poi;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
