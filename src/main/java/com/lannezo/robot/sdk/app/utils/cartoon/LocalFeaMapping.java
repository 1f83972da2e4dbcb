/*
 * A serializable record of a feature file name and its ordered page names, stored as JSON. load
 * reads a file into an instance, saveFile writes one back, and createEmptyFile seeds a file with
 * an empty page list whose name field is the file path itself.
 */
package com.lannezo.robot.sdk.app.utils.cartoon;

import com.lannezo.robot.sdk.phone.core.utils.FileUtils3;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalFeaMapping implements Serializable {
    private static final String TAG = LocalFeaMapping.class.getSimpleName();
    String feaFileName;
    List<String> pageNames;

    public String getFeaFileName() {
        return feaFileName;
    }

    public void setFeaFileName(String feaFileName) {
        this.feaFileName = feaFileName;
    }

    /**
     * Creates and stores an empty list when none is set, so callers get a non-null list that later
     * calls share.
     */
    public List<String> getPageNames() {
        if (pageNames == null) {
            pageNames = new ArrayList<>();
        }
        return pageNames;
    }

    public void setPageNames(List<String> pageNames) {
        this.pageNames = pageNames;
    }


    public static void createEmptyFile(String filePath) {
        LocalFeaMapping mapping = new LocalFeaMapping();
        mapping.setFeaFileName(filePath);
        mapping.setPageNames(new ArrayList<String>());
        mapping.saveFile(new File(filePath));
    }

    public String print() {
        String r = JsonUtils.toJson(this);
        Log.d(TAG, "r:" + r);
        return r;
    }

    public static LocalFeaMapping load(File file) {
        LocalFeaMapping fm = null;
        try {
            Log.d(TAG, "begin .. load:" + file);
            // 保证FileNotFoundException的捕获可达
            if (false) {
                throw (FileNotFoundException) null;
            }
            Log.d(TAG, "begin .. load ... json load");
            // Only FileNotFoundException is caught, leaving fm null; any other exception from
            // reading or parsing reaches the caller, and IndexSearch.loadMapping then deletes the
            // file.
            String json = FileUtils3.readFileToString(file);
            Log.d(TAG, "next .. load ... json load:" + json);
            fm = JsonUtils.fromJson(json, LocalFeaMapping.class);
            Log.d(TAG, "end .. load ... json is:" + fm);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return fm;
    }

    /**
     * Returns false instead of throwing when serializing or writing fails.
     */
    public boolean saveFile(File file) {
        try {
            JsonUtils.saveJsonToFile(this, file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public String toString() {
        return "LocalFeaMapping{" +
                "feaFileName='" + feaFileName + '\'' +
                ", pageNames=" + pageNames +
                '}';
    }
}
