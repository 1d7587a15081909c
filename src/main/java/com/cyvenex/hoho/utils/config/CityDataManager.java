/*
 * Loads city configuration once from config/city.json in the app's files directory and holds it in
 * a lazily created singleton. The constructor reads the file as text, and parseCityJson builds
 * three lists: the "years" strings, one letter per "cityMsg" group, and a flat list of cities
 * tagged with their group's letter. The getters and searchCities only read these lists, and
 * nothing reloads them after construction.
 */
package com.cyvenex.hoho.utils.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.model.CityModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityDataManager {

    /**
     * All groups flattened in file order, with each CityModel carrying its group's letter. A group
     * with cityLetter B and two names adds two cities tagged B.
     */
    private List<CityModel> cities;
    private List<String> years;
    /**
     * One entry per group in file order, so a letter used by two groups appears twice.
     */
    private List<String> cityLetters;

    private CityDataManager() {
        // HHApplication.appContext must be set before the first getInstance call, or this line
        // throws.
        String cityJson = readFile(HHApplication.appContext.getFilesDir() + File.separator + "config" + File.separator + "city.json");
        if(!TextUtils.isEmpty(cityJson)) {
            parseCityJson(cityJson);
        } else {
            // A missing, unreadable or empty file leaves empty lists rather than null.
            cities = new ArrayList<>();
            years = new ArrayList<>();
            cityLetters = new ArrayList<>();
        }
    }

    private static CityDataManager instance = null;
    public static CityDataManager getInstance() {
        if(instance == null) {
            synchronized (CityDataManager.class) {
                if(instance == null) {
                    instance = new CityDataManager();
                }
            }
        }
        return instance;
    }

    public List<String> getYears() {
        return years;
    }

    public List<CityModel> getCities() {
        return cities;
    }

    public List<String> getCityLetters() {
        return cityLetters;
    }

    public List<String> searchCities(String key) {
        List<String> cityNames = new ArrayList<>();
        for(CityModel city : cities) {
            // Case-sensitive substring match: an empty key matches every city and a null key
            // throws. Matching names are returned, not models.
            if(city.getCityName().contains(key)) {
                cityNames.add(city.getCityName());
            }
        }
        return cityNames;
    }

    private String readFile(String fileName) {
        String fileContent = "";
        BufferedReader bf = null;
        try {
            File file = new File(fileName);
            bf = new BufferedReader(new FileReader(file));
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
            fileContent = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileContent;
    }

    private void parseCityJson(String cityJson) {
        try {
            cities = new ArrayList<>();
            years = new ArrayList<>();
            cityLetters = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(cityJson);
            JSONArray jsonArray = jsonObject.getJSONArray("cityMsg");
            Gson gson = new GsonBuilder().create();
            Type arrayListType = new TypeToken<List<String>>() {}.getType();
            // Years are parsed before any group, so a missing "years" key ends parsing with cities
            // and cityLetters still empty. A bad later group keeps the groups added before it.
            years = (List<String>) gson.fromJson(jsonObject.get("years").toString(), arrayListType);
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObject = jsonArray.getJSONObject(i);
                List<String> cityNames = (List<String>) gson.fromJson(itemObject.get("cityNameList").toString(), arrayListType);
                String cityLetter = itemObject.getString("cityLetter");
                cityLetters.add(cityLetter);
                for(String cityName : cityNames) {
                    CityModel city = new CityModel(cityName, cityLetter);
                    cities.add(city);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
