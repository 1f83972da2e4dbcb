/*
 * Reports one reading of a book: id, name, counts, time, duration, last page, recording id, total
 * pages and detail text. The boxed fields can stay null, while the int ones default to 0.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;

public class BookUploadReadAction extends BaseActionData {
	public int bookid;           //绘本ID
	public String name;          //绘本名称
    public int readtimes;          //阅读次数
    public Long readtime;          //阅读时间
    public Integer readduration;   // 阅读时长
    public String readdetail;      // 读绘本的详细记录
    public int readpage;           // 阅读到哪一页
    public Integer audioid;        //录音id
    public Integer totalPage;         // 绘本的总页数

    /**
     * Leaves out readdetail and totalPage, so they never appear in this text.
     */
    @Override
    public String toString() {
        return "BookUploadReadAction{" +
                "bookid=" + bookid +
                ", name='" + name + '\'' +
                ", readtimes=" + readtimes +
                ", readtime=" + readtime +
                ", readduration=" + readduration +
                ", readpage=" + readpage +
                ", audioid=" + audioid +
                '}';
    }
}
