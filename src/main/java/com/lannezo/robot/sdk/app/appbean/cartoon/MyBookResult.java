/*
 * Returns a book count, a list of books and a feature record. Each Book carries metadata, reading
 * progress, cropped images with temporary covers, and its audio entries. idEmptyData tests whether
 * a Book has none of its main fields set. BookInfo is a constructor-built bundle of id, ISBN,
 * name, audio id and version.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class MyBookResult extends Result {
	public FeatureInfo feature;

	public int booknum;
	public List<Book> booklist; //卡片UID及绑定的绘本信息

	/**
	 * booknum is not printed; the list prints through each Book's own toString.
	 */
	@Override
	public String toString() {
		return "MyBookResult{" +
				"booklist=" + booklist +
				", feature=" + feature +
				'}';
	}

	/**
	 * Serializable, and its images and covers hold ETCBAction.CropImageInfo, so serializing a Book
	 * also serializes those crop records.
	 */
	public static class Book implements Serializable{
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
		public String tags;
		public Integer status; //绘本状态，0-禁用，1可用
		public int version;
		public int totalpage; // 绘本总页码数
		public int contenttype;
		public int readpage;//已迭代的页码
		public int readtimes;//阅读次数
		public int readtime;//阅读时长
		public int num;
		public boolean filter = false;
		public List<ETCBAction.CropImageInfo> images;
		public ETCBAction.CropImageInfo tempCover;  // 临时封面
		public ETCBAction.CropImageInfo tempBackCover;  // 临时封底

		public List<Audio> audiolist;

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

		/**
		 * True only when bookid is 0 and every listed reference field is null. Name, version,
		 * counters and filter are not checked, so a Book with only a name still counts as empty.
		 * Example: bookid 5 with everything else null returns false.
		 */
		public boolean idEmptyData(){
			return (age == null && score == null &&
					briefintro == null && bookid == 0 && isbn == null &&
					image == null && status == null && audiolist == null &&
					url == null && desc == null && author == null && tags == null
					&& images == null && tempCover == null && tempBackCover == null)?true:false;
		}
	}


	public class FeatureInfo implements Serializable{
		public String fea; //特征向量
		public String fead; //特征状态向量
		public String feahash; //对应标准命名
		public String feadhash; //对应标准命名
		public int version; //标准版本号

		@Override
		public String toString() {
			return "FeatureInfo{" +
					"fea='" + fea + '\'' +
					", fead='" + fead + '\'' +
					", feahash='" + feahash + '\'' +
					", feadhash='" + feadhash + '\'' +
					", version=" + version +
					'}';
		}
	}

	/**
	 * Static nested and Serializable, so a Book with a non-empty audiolist can be serialized.
	 */
	public static class Audio implements Serializable{
		public String url;
		public String image;
		public int id;

		@Override
		public String toString() {
			return "Audio{" +
					"id=" + id +
					", image='" + image + '\'' +
					", url='" + url + '\'' +
					'}';
		}
	}

	public static class BookInfo implements Serializable{
		public int bookid;
		public String isbn, name;
		public Integer audioId;
		public int version;

		/**
		 * Stores the five values as given, without checks or defaults.
		 */
		public BookInfo(int bookid, String isbn, String name, Integer audioId, int version) {
			this.bookid = bookid;
			this.isbn = isbn;
			this.name = name;
			this.audioId = audioId;
			this.version = version;
		}
	}
}
