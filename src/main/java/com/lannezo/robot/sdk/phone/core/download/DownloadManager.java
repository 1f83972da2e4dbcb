/*
 * Runs DownloadTask objects on a five-thread pool through a lazily created singleton. It shares
 * one OkHttpClient and keeps tasks and their Futures in maps keyed by task id. Status codes set
 * here drive the flow: addTask sets 0, and pauseTask and a timed-out cancel set 6. resumeTask
 * looks for status 6 before resubmitting, while a normal cancel sets 3 and drops the task. The
 * maps are plain HashMaps with no locking, so concurrent calls from several threads are not
 * coordinated here.
 */
package com.lannezo.robot.sdk.phone.core.download;

import android.content.Context;
import android.text.TextUtils;

import com.lannezo.robot.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;

public class DownloadManager {

    private static DownloadManager instance;
    private ExecutorService executor; //线程池
    private  Map<String, DownloadTask> tasks = new HashMap<>();  //存放DownloadTask的容器
    private Map<String, Future> futures;

    private  Context context;
    private  int maxTasks = 5;         //线程池最大同时容纳5个任务
    private OkHttpClient client;

    public Map<String, DownloadTask> getTasks() {
        return tasks;
    }

    public void init(){

        executor = Executors.newFixedThreadPool(maxTasks);
        futures = new HashMap<>();
        client = createClient();
    }



    private static OkHttpClient createClient() {
        // Default certificate and hostname verification
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.build();
        return client;
    }

    private DownloadManager(){
        init();
    }

    private DownloadManager(Context context){
        this.context = context;
        init();
    }

    /**
     * Not synchronised; the first context passed is kept and any later one is ignored.
     */
    public static DownloadManager getInstance(Context context){
        if(instance==null){
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**下载任务添加线程池执行
     */
    public void addTask(DownloadTask task,DownloadListener listener){

        Log.d("DownloadManager","addDownloadTask: "+task.getTaskId()+",status "+task.getStatus()+tasks);
        // Skips only when the id is already mapped and the passed task's own status is -1;
        // otherwise the entry is overwritten and the task submitted again, so re-adding a task at
        // status 0 runs it a second time.
        if(tasks.get(task.getTaskId())!=null&&task.getStatus()==-1){
            Log.d("DownloadManager","task already exist");
            return;
        }
        tasks.put(task.getTaskId(),task);
        task.setStatus(0);

        task.setClient(client);
        task.addListener(listener);
        Future future = executor.submit(task);
        futures.put(task.getTaskId(),future);

        Log.d("DownloadManager","addDownloadTask: "+task.getTaskId()+",status "+task.getStatus()+tasks);
    }

    public DownloadTask resumeTask(String hashedName){
        DownloadTask downloadTask = getTask(hashedName);
        // Resubmits only a task at status 6; any other status returns the task untouched, and an
        // unknown id returns null.
        if(downloadTask!=null&&downloadTask.getStatus()==6){

            Future future = executor.submit(downloadTask);
            futures.put(downloadTask.getTaskId(),future);
        }

        Log.d("DownloadManager","resume: "+hashedName+"  "+(downloadTask!=null?downloadTask.getStatus():"null"));
        return downloadTask;

    }

    public void cancel(DownloadTask task){
        cancel(task,null);
    }

    public void cancel(DownloadTask task,String s) {
        // A timeout message sets status 6 and returns before task.cancel() and map removal, so the
        // task stays findable and resumeTask can restart it.
        if(!TextUtils.isEmpty(s)&&s.contains("Connection timed out")){
            task.setStatus(6);
            return;
        }
        task.setStatus(3);
        Log.d("DownloadManager",s+"   cancel: "+task.getTaskId()+",status "+task.getStatus()+tasks);
        task.cancel();
        tasks.remove(task.getTaskId());
        futures.remove(task.getTaskId());
        Log.d("DownloadManager","cancel: "+task.getTaskId()+",status "+task.getStatus()+tasks);

    }

    public void cancelTask(String name){

        Log.d("DownloadManager","cancel: "+name);

            DownloadTask task1 = findTask(name);
        if(task1!=null){
            cancel(task1);
        }

    }
    public void cancelAll() {

        if(tasks==null||tasks.isEmpty()){
            return;
        }
        for(DownloadTask task:tasks.values()){
            task.setStatus(3);
            task.cancel();
        }
        tasks.clear();
        if(futures!=null){
            futures.clear();
        }
    }

    public void pauseTask(DownloadTask task){

        Log.d("DownloadManager","pause: "+task.getTaskId());

        // Only sets the status; no Future is cancelled, and the task stays in the map so
        // resumeTask can find it.
        task.setStatus(6);

    }

    public void pauseTask(String name){

        DownloadTask task = findTask(name);
        if(task!=null){
            pauseTask(task);
        }

    }

    public DownloadTask getTask(String taskId){
        return tasks.get(taskId);
    }


    public DownloadTask findTask(String name) {
        return getTask(name);
    }
}
