/*
 * Holds a card count and a list of books, each with metadata, reading progress and three display
 * flags: isShowCircle, isShowShade and filter. BookInfo bundles id, ISBN, name, audio id and
 * version and has no explicit constructor, so its fields are set one by one.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class MyCardResult extends Result {

	public int booknum; //卡片的总数--"booknum": 5,
	public List<Book> booklist; //卡片UID及绑定的绘本信息

	/**
	 * Prints only the list, through each Book's toString; booknum is left out.
	 */
	@Override
	public String toString() {
		return "MyCardResult{" +
				"booklist=" + booklist +
				'}';
	}

	public static class Book implements Serializable {
		public int bookid;//卡片所绑定的绘本id
		public String desc;
		public String name;
		public String url;
		public String image;
		public String age;
		public String score;
		public String briefintro;
		public String author;
		public String isbn;
		public Integer status; //绘本状态，0-禁用，1可用
		public int version;
		public String tags;
		public int totalpage; // 绘本总页码数
		public int contenttype;
		public int readpage;//已迭代的页码
		public int readtimes;//阅读次数
		public int readtime;//阅读时长
		public int num;

		public boolean isShowCircle;
		public boolean isShowShade;
		public boolean filter = false;

		/**
		 * Shows five of the fields; reading progress and display flags are not printed.
		 */
		@Override
		public String toString() {
			return "Book{" +
					"bookid=" + bookid +
					", status=" + status +
					", version=" + version +
					", name='" + name + '\'' +
					", url='" + url + '\'' +
					'}';
		}
	}

	public static class BookInfo implements Serializable {
		public int bookid;
		public String isbn, name;
		public Integer audioId;
		public int version;
	}
}
