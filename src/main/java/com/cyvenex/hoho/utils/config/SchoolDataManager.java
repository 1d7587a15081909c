/*
 * Loads school configuration once from config/school.json and holds it in a lazily created
 * singleton. The constructor reads the file as text, and parseSchoolJson fills the year strings
 * and one School per element of "schools". Each lookup scans that list for a school whose name
 * equals the argument exactly. When nothing matches, it falls back to an empty list or "".
 */
package com.cyvenex.hoho.utils.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.model.config.School;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolDataManager {

    private List<School> schools;
    private List<String> years;

    private SchoolDataManager() {
        String schoolJson = readFile(HHApplication.appContext.getFilesDir() + File.separator + "config" + File.separator + "school.json");
        // A missing, unreadable or empty file leaves both lists empty rather than null.
        // HHApplication.appContext must be set before the first getInstance call.
        if(!TextUtils.isEmpty(schoolJson)) {
            parseSchoolJson(schoolJson);
        } else {
            schools = new ArrayList<>();
            years = new ArrayList<>();
        }
    }

    private static SchoolDataManager instance = null;
    public static SchoolDataManager getInstance() {
        if(instance == null) {
            synchronized (SchoolDataManager.class) {
                if(instance == null) {
                    instance = new SchoolDataManager();
                }
            }
        }
        return instance;
    }

    public List<School> getSchools() {
        return schools;
    }

    public List<String> getDepartments(String school) {
        List<String> departments;
        for(School item : schools) {
            // Case-sensitive, and the first match wins. A null argument matches nothing because
            // equals(null) is false. The school's own list is returned.
            if(item.getSchoolName().equals(school)) {
                departments = item.getDepartments();
                return departments;
            }
        }
        departments = new ArrayList<>();
        return departments;
    }

    public String getSchoolId(String school) {
        String id;
        for(School item : schools) {
            if(item.getSchoolName().equals(school)) {
                id = item.getSchoolId();
                return id;
            }
        }
        id = "";
        return id;
    }

    public String getLogoUrl(String school) {
        String url;
        for(School item : schools) {
            // Entries with the right name but an empty logo are skipped and the scan goes on, so a
            // later duplicate that has a logo can supply the URL.
            if(item.getSchoolName().equals(school) && !TextUtils.isEmpty(item.getLogoUrl())) {
                url = item.getLogoUrl();
                return url;
            }
        }
        url = "";
        return url;
    }

    public List<String> getYears() {
        return years;
    }

    private String readFile(String fileName) {
        String fileContent = "";
        BufferedReader bf = null;
        try {
            File file = new File(fileName);
            bf = new BufferedReader(new FileReader(file));
            StringBuilder builder = new StringBuilder();
            String line = null;
            // Line breaks are dropped, which the JSON parser does not need. On any exception
            // fileContent is still "", because it is only assigned after the loop ends.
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

    private void parseSchoolJson(String schoolJson) {
        try {
            schools = new ArrayList<>();
            years = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(schoolJson);
            JSONArray jsonArray = jsonObject.getJSONArray("schools");
            Gson gson = new GsonBuilder().create();
            Type arrayListType = new TypeToken<List<String>>() {}.getType();
            // Years are read before the schools array, so a missing "years" key ends parsing with
            // schools still empty.
            years = (List<String>) gson.fromJson(jsonObject.get("years").toString(), arrayListType);
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObject = jsonArray.getJSONObject(i);
                // A bad element aborts the loop, keeping only the schools added before it.
                School school = gson.fromJson(itemObject.toString(), School.class);
                schools.add(school);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
