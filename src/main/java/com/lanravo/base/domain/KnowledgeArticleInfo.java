package com.lanravo.base.domain;

/**
 *类描述：找知识列表返回data 数组里的实体
 */
public class KnowledgeArticleInfo {
	/**
	 * source_type : 2
	 * id : 修改后的接口返回直接带上id
	 * title : 6个表现可能会让你的胎胎猝死！
	 * content : 加者请立即打开胎胎心率检测仪！如实填空～                                P13攻略之孕妇防猝死
	 * url : http://www.site.example/entry/article.html
	 * picture : http://img.example/forum/sample.jpg
	 */

	public int source_type = 0;	//点击item的事件跳转类型(2:文章详情 1:引入wap页 3:视频详情 0:内容不进入详情)
	/**
	 * source_type above defaults to 0, so an item that omits it opens no detail page.
	 */
	public String id;
	public String title;
	public String content;
	public String url;
	public String picture;

}
