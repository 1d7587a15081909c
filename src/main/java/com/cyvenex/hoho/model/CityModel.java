package com.cyvenex.hoho.model;

import java.io.Serializable;

/**
 * A city of the city picker and the letter it is listed under.
 */
public class CityModel implements Serializable {

    /**
     * cityLetter is the section the city is listed under. It is stored as given, not derived from
     * cityName.
     */
    private String cityName;
    private String cityLetter;

    public CityModel() {
    }

    public CityModel(String cityName, String cityLetter) {
        this.cityName = cityName;
        this.cityLetter = cityLetter;
    }

    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getCityLetter() { return cityLetter; }
    public void setCityLetter(String cityLetter) { this.cityLetter = cityLetter; }
}
