/*
 * Builds and posts signed multipart requests that create a new topic or a reply comment on the
 * server at Define.host, and returns the raw response body or null. Each method adds form fields
 * to a MultipartEntity and, alongside, joins name=value pairs into a string that ends with "&key="
 * and HttpRequest.myKey. The MD5 of that string is sent as the sign part. Cookies come from
 * BaseTools.getCookie before execute. Any exception is printed and turned into a null return.
 */
package com.lanravo.MaMaHelp.controller;

import android.content.Context;

import com.lanravo.MaMaHelp.CustomerHttpClient;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.base.BaseTools;
import com.lanravo.domain.SendTopicMode;
import com.lanravo.mallLib.MaMaHelp.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.utils.FileUtils;
import com.lanravo.utils.HttpRequest;
import com.lanravo.widget.EmojiUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SendTopicRequest {

	/**
	 * @description:使用http发送帖子
	 * @param sendTopicMode
	 */
	public static String sendTopRequest(SendTopicMode sendTopicMode,
			Context context) {

		// Posts the fields of sendTopicMode to /topic/new. bid and title are always sent and
		// signed. Each later field is added, both as a part and to the sign string, only when
		// StringUtils.isEmpty reports it non-empty. The sign therefore covers exactly the optional
		// fields that were sent, in the fixed order of the code below.
		String requestBaseUrl = new StringBuilder(String.valueOf(Define.host)).append("/topic/new").toString();
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		HttpPost httpRequest = new HttpPost(requestBaseUrl);
		// Both timeouts are 1000 * 60 = 60000 ms. They are set on the params of the client object
		// returned by getHttpClient, so they stay on that object after this call.
		httpclient.getParams().setIntParameter("http.socket.timeout",
				1000 * 60);
		httpclient.getParams().setIntParameter("http.connection.timeout",
				1000 * 60);

		try {

			MultipartEntity mpEntity = new MultipartEntity(); // 文件传输
			StringBuilder signBuilder = new StringBuilder();
			// bid is added without an empty check, unlike the optional fields below.
			mpEntity.addPart("bid", new StringBody(sendTopicMode.bid));
			signBuilder.append("bid=" + sendTopicMode.bid);
			// title, content, type, product_name, new_tags and bbbirthday are sent with an
			// explicit UTF-8 charset; the other text parts are built without one.
			mpEntity.addPart("title", new StringBody(sendTopicMode.title,
					Charset.forName("UTF-8")));
			signBuilder.append("&title="+ sendTopicMode.title);
			if (!StringUtils.isEmpty(sendTopicMode.content)) {
				mpEntity.addPart("content", new StringBody(
						sendTopicMode.content, Charset.forName("UTF-8")));
				signBuilder.append("&content="+sendTopicMode.content);
			}
			if (!StringUtils.isEmpty(sendTopicMode.type)) {
				signBuilder.append("&type="+sendTopicMode.type);
				mpEntity.addPart("type", new StringBody(sendTopicMode.type,
						Charset.forName("UTF-8")));
			}
			if (!StringUtils.isEmpty(sendTopicMode.visibletype)) {
				mpEntity.addPart("visibletype", new StringBody(
						sendTopicMode.visibletype));
				signBuilder.append("&visibletype="+sendTopicMode.visibletype);
			}
			if (!StringUtils.isEmpty(sendTopicMode.picurl)) {
				mpEntity.addPart("picurl", new StringBody(sendTopicMode.picurl));
				signBuilder.append("&picurl="+sendTopicMode.picurl);
			}
			if (!StringUtils.isEmpty(sendTopicMode.width)) {
				mpEntity.addPart("width", new StringBody(sendTopicMode.width));
				signBuilder.append("&width="+sendTopicMode.width);
			}
			if (!StringUtils.isEmpty(sendTopicMode.height)) {
				mpEntity.addPart("height", new StringBody(sendTopicMode.height));
				signBuilder.append("&height="+sendTopicMode.height);
			}
			/** 本地图片 */
			if (!StringUtils.isEmpty(sendTopicMode.picture)) {
				String localPath = null;
				// If compressing the picture throws, the original path is uploaded instead. The
				// sign uses sendTopicMode.picture, not localPath, so the signed value is the
				// source path whether or not compression succeeded.
				try{
					localPath  = FileUtils.compressPic7_0_1(context, sendTopicMode.picture, null);
				}catch (Exception e) {
					localPath = sendTopicMode.picture;
				}
				
				mpEntity.addPart("picture", new FileBody(new File(localPath)));
				signBuilder.append("&picture="+sendTopicMode.picture);
			}

			if (!StringUtils.isEmpty(sendTopicMode.price)) {
				mpEntity.addPart("price", new StringBody(sendTopicMode.price));
				signBuilder.append("&price="+sendTopicMode.price);
			}
			if (!StringUtils.isEmpty(sendTopicMode.shareid)) {
				mpEntity.addPart("shareid", new StringBody(sendTopicMode.shareid));
				signBuilder.append("&shareid="+sendTopicMode.shareid);
			}
			/** 商品需要添加的字段 */
			if (!StringUtils.isEmpty(sendTopicMode.product_price)) {
				mpEntity.addPart("product_price", new StringBody(
						sendTopicMode.product_price));
				signBuilder.append("&product_price="+sendTopicMode.product_price);
			}
			if (!StringUtils.isEmpty(sendTopicMode.product_id)) {
				mpEntity.addPart("product_id",
						new StringBody(sendTopicMode.product_id));
				signBuilder.append("&product_id="+sendTopicMode.product_id);
			}
			if (!StringUtils.isEmpty(sendTopicMode.product_name)) {
				mpEntity.addPart("product_name", new StringBody(
						sendTopicMode.product_name, Charset.forName("UTF-8")));
				signBuilder.append("&product_name="+sendTopicMode.product_name);
			}
			if (!StringUtils.isEmpty(sendTopicMode.product_url)) {
				mpEntity.addPart("product_url",
						new StringBody(sendTopicMode.product_url));
				signBuilder.append("&product_url="+sendTopicMode.product_url);
			}
			if (!StringUtils.isEmpty(sendTopicMode.product_pic)) {
				mpEntity.addPart("product_pic",
						new StringBody(sendTopicMode.product_pic));
				signBuilder.append("&product_pic="+sendTopicMode.product_pic);
			}

			if (!StringUtils.isEmpty(sendTopicMode.ptype)) {
				mpEntity.addPart("ptype", new StringBody(sendTopicMode.ptype));
				signBuilder.append("&ptype="+sendTopicMode.ptype);
			}

			/** 私密需要的字段 */
			if (!StringUtils.isEmpty(sendTopicMode.is_private)) {
				mpEntity.addPart("is_private",
						new StringBody(sendTopicMode.is_private));
				signBuilder.append("&is_private="+sendTopicMode.is_private);
			}
			if (!StringUtils.isEmpty(sendTopicMode.is_myself)) {
				mpEntity.addPart("is_myself",
						new StringBody(sendTopicMode.is_myself));
				signBuilder.append("&is_myself="+sendTopicMode.is_myself);
			}
			if (!StringUtils.isEmpty(sendTopicMode.new_tags)) {
				mpEntity.addPart("new_tags", new StringBody(
						sendTopicMode.new_tags, Charset.forName("UTF-8")));
				signBuilder.append("&new_tags="+sendTopicMode.new_tags);
			}
			if (!StringUtils.isEmpty(sendTopicMode.bbtype)) {// 宝宝类型
				mpEntity.addPart("bbtype",
						new StringBody(sendTopicMode.bbtype));
				signBuilder.append("&bbtype="+sendTopicMode.bbtype);
			}
			if (!StringUtils.isEmpty(sendTopicMode.bbbirthday)) {// 预产期/生日
				mpEntity.addPart("bbbirthday",
						new StringBody(sendTopicMode.bbbirthday, Charset
								.forName("UTF-8")));
				signBuilder.append("&bbbirthday="+sendTopicMode.bbbirthday);
			}
			if (!StringUtils.isEmpty(sendTopicMode.expert_uid)) {
				mpEntity.addPart("expert_uid",
						new StringBody(sendTopicMode.expert_uid));
				signBuilder.append("&expert_uid="+sendTopicMode.expert_uid);
			}
			
			//妈币
			if (!StringUtils.isEmpty(sendTopicMode.coin)) {
				mpEntity.addPart("coin",
						new StringBody(sendTopicMode.coin));
				signBuilder.append("&coin="+sendTopicMode.coin);
			}
			// client_flag, client_ver, os and v are always sent. client_ver falls back to an empty
			// string when getAppVersionName returns null.
			mpEntity.addPart("client_flag", new StringBody("lmbang"));
			String clientVersion = Tools.getAppVersionName(context);
			if (clientVersion != null) {
				mpEntity.addPart("client_ver",
						new StringBody(clientVersion));
			} else {
				clientVersion = "";
				mpEntity.addPart("client_ver", new StringBody(clientVersion));
			}
			mpEntity.addPart("os",
					new StringBody("android"));
			mpEntity.addPart("v",
					new StringBody("4"));
			// The fixed fields close the sign string, followed by the key; client_ver is sent but
			// is not part of this sign. For example, with only bid=5 and title=hi set, the sign is
			// the MD5 of "bid=5&title=hi&client_flag=lmbang&os=android&v=4&key=" followed by the
			// key.
			signBuilder.append("&client_flag=lmbang&os=android&v=4&key="+HttpRequest.myKey);
			String sign = MD5.md5(signBuilder.toString());
			mpEntity.addPart("sign", new StringBody(sign));

			
			httpRequest.setEntity(mpEntity);
			httpclient.setCookieStore(BaseTools.getCookie(context));
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// The body is read as a string whatever the HTTP status code, so an error response is
			// returned like a normal result.
			String result = EntityUtils.toString(httpResponse.getEntity());
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String postTopic(Context context, String cid, String tid,String replyStr, String floor,
			String filePath) {
		// Posts a reply to /topic/comment/new for topic tid, optionally with a picture at
		// filePath. Unlike sendTopRequest, the sign here always lists the same set of fields, so
		// each of them is sent even when its value is empty.
		String requestBaseUrl = new StringBuilder(String.valueOf(Define.host)).append("/topic/comment/new").toString();

		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();

		HttpPost httpRequest = new HttpPost(requestBaseUrl);
		httpclient.getParams().setIntParameter(
				"http.socket.timeout", 1000 * 60);
		httpclient.getParams().setIntParameter(
				"http.connection.timeout", 1000 * 60);
		try {
			// URL的参数构建
			MultipartEntity mpEntity = new MultipartEntity();
			// A null or empty cid is replaced by "" so that the part sent and the "cid=" entry in
			// the sign hold the same value. floor and clientVersion follow the same pattern below.
			if(cid!=null&&cid.length()>0){	
				mpEntity.addPart("cid", new StringBody(cid));
			}else{
				cid = "";
				mpEntity.addPart("cid", new StringBody(cid));
			}
			mpEntity.addPart("client_flag", new StringBody("lmbang"));
			// Emoji conversion happens once, and the converted text is used for both the content
			// part and the sign string, so the two match.
			String content = EmojiUtils.convertTag4(replyStr,context.getAssets());
			// client_time is in milliseconds from Date, while timestamp below is whole seconds
			// from currentTimeMillis()/1000; for example, 12345678 ms gives 12345.
			long client_time = new Date().getTime();
			mpEntity.addPart("client_time", new StringBody(client_time+""));
			String clientVersion= Tools.getAppVersionName(context);
			if(clientVersion!=null){
				mpEntity.addPart("client_ver", new StringBody(clientVersion));
			}else{
				clientVersion = "";
				mpEntity.addPart("client_ver", new StringBody(clientVersion));
			}

			mpEntity.addPart("content",  new StringBody(content,Charset.forName("UTF-8")));
			
			if(floor!=null&&floor.length()>0){
				mpEntity.addPart("floor",  new StringBody(floor));
			}else{
				floor = "";
				mpEntity.addPart("floor",  new StringBody(floor));
			}
			mpEntity.addPart("os", new StringBody("android"));
			String thumb="";
			// Only a null filePath skips the upload. thumb becomes "1" when a picture is sent and
			// stays "" otherwise; either way the thumb part and the "thumb=" sign entry agree. The
			// picture part itself is not in the sign.
			if(filePath!=null){
				String localPathS = null;
				try{
					localPathS  = FileUtils.compressPic7_0_1(context,filePath, null);
				}catch (Exception e) {
					localPathS = filePath;
				}
				mpEntity.addPart("picture", new FileBody(new File(localPathS)));
				thumb = "1";
				mpEntity.addPart("thumb", new StringBody(thumb));
			}else{
				mpEntity.addPart("thumb", new StringBody(thumb));
			}
			mpEntity.addPart("tid", new StringBody(tid));
			long timestamp = System.currentTimeMillis()/1000;
			mpEntity.addPart("timestamp", new StringBody(timestamp+""));
			mpEntity.addPart("v", new StringBody("4"));
			// The entries run in alphabetical order of field name, from cid through v, followed by
			// key. Any change to their order or values changes the MD5 sent as sign.
			StringBuilder sb = new StringBuilder();
			sb.append("cid=").append(cid);
			sb.append("&client_flag=lmbang");
			sb.append("&client_time=").append(client_time);
			sb.append("&client_ver=").append(clientVersion);
			sb.append("&content=").append(content);
			sb.append("&floor=").append(floor);
			sb.append("&os=android");
			sb.append("&thumb=").append(thumb);
			sb.append("&tid=").append(tid);
			sb.append("&timestamp=").append(timestamp);
			sb.append("&v=").append("4");
			sb.append("&key=").append(HttpRequest.myKey);
			String sign = MD5.md5(sb.toString());
			mpEntity.addPart("sign", new StringBody(sign));

			
			httpRequest.setEntity(mpEntity);
			httpclient.setCookieStore(BaseTools.getCookie(context));
			// 取得HttpResponse
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// 取得返回的字符串
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			return strResult;
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
