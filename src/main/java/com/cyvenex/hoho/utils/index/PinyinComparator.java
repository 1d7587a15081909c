/*
 * Orders CityModel objects by getCityLetter so that "@" sorts first, "#" sorts last and other
 * letters follow String.compareTo.
 */
package com.cyvenex.hoho.utils.index;

import com.cyvenex.hoho.model.CityModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareCityLetter((CityModel)o1, (CityModel)o2);
    }

    /**
     * For example, "K" vs "@" hits the second test (city2 is "@") and returns 1, while "A" vs "C"
     * falls through to compareTo and is negative.
     */
    public int compareCityLetter(CityModel city1, CityModel city2) {
        if (city1.getCityLetter().equals(city2.getCityLetter())) {
            return 0;
        } else if (city1.getCityLetter().equals("@")
                || city2.getCityLetter().equals("#")) {
            return -1;
        } else if (city1.getCityLetter().equals("#")
                || city2.getCityLetter().equals("@")) {
            return 1;
        } else {
            return city1.getCityLetter().compareTo(city2.getCityLetter());
        }
    }
}
