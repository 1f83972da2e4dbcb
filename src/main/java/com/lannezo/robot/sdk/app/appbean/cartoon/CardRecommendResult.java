/*
 * Lists recommended books, each holding id, image, text, content and purchase fields, read and new
 * flags, version, age and author. showSet and isAddCard are two further booleans; toString prints
 * every field of a recommendation in one line.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class CardRecommendResult extends Result {
	/**
	 * Static and Serializable, so a single recommendation can be serialized on its own, apart from
	 * the list.
	 */
	public static class Recommend implements Serializable {
		/**
		 * Both bookid and id are kept as separate values, and toString shows each.
		 */
		public int bookid;
		public int id;
		public String image;
		public String name;
		public String briefintro;
		public int contenttype;
		public String buyurl;
		public boolean isrecommend;
		public String score;
		public String tags;
		public boolean isread;
		public int isnew;
		public int version;			// 版本号
		public String age;
		public String author;

		public boolean showSet;
		public boolean isAddCard;

		@Override
		public String toString() {
			return "Recommend{" +
					"bookid=" + bookid +
					", name='" + name + '\'' +
					", briefintro='" + briefintro + '\'' +
					", image='" + image + '\'' +
					", tags='" + tags + '\'' +
					", isread=" + isread +
					", isnew=" + isnew +
					", version=" + version +
					", contenttype=" + contenttype +
					", id=" + id +
					", buyurl='" + buyurl + '\'' +
					", author='" + author + '\'' +
					", isrecommend=" + isrecommend +
					", score='" + score + '\'' +
					", age='" + age + '\'' +
					", showSet=" + showSet +
					", isAddCard=" + isAddCard +
					'}';
		}
	}

	public List<Recommend> booklist;
}
