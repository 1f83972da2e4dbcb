/*
 * Searches books by main tag, optional subtag, age and name, one page at a time by index and size.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;

public class SearchBookByTagsAction extends BaseActionData {
	public String maintag;// 标签
	public String subtag; // 子标签，子标签只有在标签不为空时有效
	public String age; // 年龄
	public String name;
	public int pageindex;// 多少页
	public int pagesize;// 多少条

}
