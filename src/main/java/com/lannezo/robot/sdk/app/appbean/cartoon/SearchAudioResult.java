/*
 * Lists recordings found by a search, each naming its book, recording id, status, type, update
 * time and read count.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.Result;

import java.util.List;

public class SearchAudioResult extends Result {
    public List<Audio> audiolist;

    public class Audio {
        public String image;        //封面图片
        public String url;          //url
        public String name;         //书名
        public String description;  //简介
        /**
         * Boxed, so it may be null when unset.
         */
        public Long updatetime;     //更新时间
        public int bookid;          //绘本Id
        public int audioid;         //录音Id;
        public int status;          //录音状态, 1 已订阅；2 草稿
        public int type;            //录音类型，1 有系统录制的录音，2 用户录制的录音；
        public int readtimes;       //阅读次数
    }

    /**
     * Besides the two statuses noted on the status field, this enum also defines DELETE as 0 and
     * DIY as 3.
     */
    public enum Status {        //录音状态
        DELETE(0),              //已删除
        SUBSCRIBE(1),           //已订阅
        DRAFT(2),               //草稿
        DIY(3);                 //DIY自己制作的

        private int type;

        Status(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
