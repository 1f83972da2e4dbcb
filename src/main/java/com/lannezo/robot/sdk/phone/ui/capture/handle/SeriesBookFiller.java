/*
 * Keeps a set of name prefixes and answers whether a book name begins with any of them. If the
 * local JSON file is absent, the constructor first writes it with three built-in prefixes and
 * versionCode 0. It then reads the local file and, when present, the online file. An online list
 * is preferred whenever one exists, and it is copied over the local file when its versionCode is
 * higher or when the local file gave no data.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SeriesBookFiller {
   /**
    * Both paths are built once, when the class is loaded, from the root path in the CoreHolder
    * settings.
    */
   public static final String mistakePath =  ReadBookOption.getAppFilePath(CoreHolder.getSettings().getRootPath(), "online")+"lannezo_mistake_books.info"
            , onlineMistakePath =  ReadBookOption.getAppFilePath(CoreHolder.getSettings().getRootPath(), "online")+"online_lannezo_mistake_books.info";

           SeriesBookFiller ins;
    /**
     * Replaced as a whole, never merged, by defaultFillerData and dassignmentFillerData.
     */
    Set<String> fillerMap = new HashSet<>();
    public SeriesBookFiller(){
        File file = new File(mistakePath);
        File file1 = new File(onlineMistakePath);
        if(!file.exists()){
            defaultFillerData();
            Mistake mistake = new Mistake();

            List<Mistake.FillerListBean> list=new ArrayList<>();
            for (String s : fillerMap) {
                Mistake.FillerListBean fl = new Mistake.FillerListBean() ;
                fl.fillerName = s;
                list.add(fl);
            }
            mistake.versionCode = 0;
            mistake.setFillerList(list);
            JsonUtils.saveJsonToFile(mistake,file);

        }

            try{
                Mistake mistake =JsonUtils.loadJsonFromFile(file, Mistake.class);
                Mistake online =null;

                if (file1.exists()){
                    online = JsonUtils.loadJsonFromFile(file1, Mistake.class);
                }
                if(mistake!=null) {

                    if (online == null) {
                        dassignmentFillerData(mistake);
                    }else{
                        // An existing online file wins even when its version is not newer; the
                        // version only decides whether it is also written to the local file.
                        if (online.versionCode>mistake.versionCode){
                            //拷贝
                            JsonUtils.saveJsonToFile(online,file);

                        }
                        dassignmentFillerData(online);
                    }


                }else {
                    // The local file gave no data: fall back to the built-in prefixes, or adopt
                    // the online list and save it locally.
                    if (online == null) {
                        defaultFillerData();
                    }else{
                        JsonUtils.saveJsonToFile(online,file);
                        dassignmentFillerData(online);
                    }
                }//在线的更新

                }catch (FileNotFoundException e){
                    // The stack trace is printed and fillerMap keeps whatever it held, possibly
                    // the empty initial set.
                    e.printStackTrace();
                }



    }
    private void defaultFillerData(){
        fillerMap=new HashSet<>();
        fillerMap.add("人教版新起点");
        fillerMap.add("人教版小学");
        fillerMap.add("人教版PEP");
    }
    private void dassignmentFillerData(Mistake mistake){
        // A null Mistake or list leaves the current set untouched; null entries are skipped.
        if(mistake==null ||mistake.fillerList==null)return;
        fillerMap=new HashSet<>();
        for (Mistake.FillerListBean fillerListBean : mistake.fillerList) {
            if (fillerListBean!=null) {
                fillerMap.add(fillerListBean.fillerName);
            }
        }
    }
    /**
     * Builds one instance lazily, keeps it in this object's ins field and returns it on later
     * calls.
     */
    public SeriesBookFiller getFiller(){
       if(ins == null) {
           ins = new SeriesBookFiller();
       }
       return ins;
    }
    public  boolean isFiller(String name){
        // Null or blank names never match.
        if(name==null||name.trim().equals(""))return false;
        for (String s : fillerMap) {
            // Prefix test: any stored prefix followed by further text returns true, and the first
            // hit ends the search, so set order does not matter.
            if (name.startsWith(s)){
                return true;
            }

        }
        return false;
    }

}
