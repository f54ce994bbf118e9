/*
 * Opens a Socket.IO connection when the screen is created, using the stored cookie, and makes this
 * activity the handler for all of the client's callbacks. On success it subscribes to group
 * "10001" with a "sub" event, joins the "/chat" namespace and only then gives the send button its
 * click listener. That listener emits each message as a "pub" event. Events named "news", "msg"
 * and "a message" reach onEvent, which appends one line per message to str and shows it in
 * data_tv. The other callbacks only log. getViewById must run before connect, because the connect
 * callback uses ok_btn and message_edit.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.http.socketio.Acknowledge;
import com.koushikdutta.async.http.socketio.ConnectCallback;
import com.koushikdutta.async.http.socketio.DisconnectCallback;
import com.koushikdutta.async.http.socketio.ErrorCallback;
import com.koushikdutta.async.http.socketio.EventCallback;
import com.koushikdutta.async.http.socketio.JSONCallback;
import com.koushikdutta.async.http.socketio.SocketIOClient;
import com.koushikdutta.async.http.socketio.StringCallback;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Demo class
 */
public class ChatDemoActivity extends LmbBaseActivity implements DisconnectCallback, ErrorCallback, JSONCallback, StringCallback,EventCallback,View.OnClickListener{
	private EditText message_edit;
	private TextView data_tv;
	private Button ok_btn;
	/**
	 * Holds every message received so far, one line each. It is never cleared, so data_tv always
	 * shows the whole history.
	 */
	private String str="";
	@Override
	protected void initViews() {
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testmm);
		getViewById();
			// The Handler is created on the thread running onCreate and is handed to the client
			// for delivering its callbacks.
			SocketIOClient.connect("http://chat.example:20081",BaseTools.getCookie(getApplicationContext()),new ConnectCallback() {
		        @Override
		        public void onConnectCompleted(Exception ex, SocketIOClient client) {
		        	// On a failed connect the error is only logged, and ok_btn gets no click
		        	// listener on this path.
		        	if(ex!=null){
		        		Log.v("tag", "ex"+ex);
		        	}
		        	else{
		        		Log.v("tag", "ex111");
		        		client.setDisconnectCallback(ChatDemoActivity.this);
		    			Log.v("tag", "ex222");
		    			client.setErrorCallback(ChatDemoActivity.this);
		    			Log.v("tag", "ex333");
		    			client.setJSONCallback(ChatDemoActivity.this);
		    			Log.v("tag", "ex444");
		    			client.setStringCallback(ChatDemoActivity.this);
		    			Log.v("tag", "ex555");
		    			// "news" events and the "msg" events registered below both go to this
		    			// activity's onEvent.
		    			client.addListener("news",ChatDemoActivity.this);
		    			Log.v("tag", "ex111");
		    			// Builds the subscribe payload [{"gid":"10001"}]. A JSONException is only
		    			// printed, and the array is still sent.
		    			JSONArray jSONArray=new JSONArray();
		    			JSONObject jSONObject=new JSONObject();
		    			try {
							jSONObject.put("gid","10001");
						} catch (JSONException e) {
							e.printStackTrace();
						}
		    			jSONArray.put(jSONObject);
		    			Log.v("tag",jSONArray+"jSONArray");
		    			client.emit("sub",jSONArray);
		    			// The namespace client reports to the same activity, so its "a message"
		    			// events also end up in onEvent.
		    			client.of("/chat", new ConnectCallback() {
		    			      @Override
		    			      public void onConnectCompleted(Exception ex, SocketIOClient client) {
		    			    	  Log.v("tag","ex666");
		    			        if (ex != null) {
		    			        	Log.v("tag","ex.printStackTrace()"+ex);
		    			          ex.printStackTrace();
		    			          return;
		    			        }
		    			        Log.v("tag","onConnectCompleted");
		    			        client.setDisconnectCallback(ChatDemoActivity.this);
		        		 		client.setErrorCallback(ChatDemoActivity.this);
		        		 		client.setJSONCallback(ChatDemoActivity.this);
		        		 		client.setStringCallback(ChatDemoActivity.this);
		        		 		client.addListener("a message",ChatDemoActivity.this);
		    			      }
		    			    });
		    			
		    			client.on("msg",ChatDemoActivity.this);
		    			ok_btn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String message=message_edit.getText().toString().trim();
								// The text is trimmed first, so input made only of spaces counts
								// as empty and shows the toast instead.
								if(!"".equals(message)&&message!=null){
									Log.v("tag",message+"message111");
									JSONArray jSONArray=new JSONArray();
									JSONObject jSONObject=new JSONObject();
									JSONObject mjSONObject=new JSONObject();
									try {
										mjSONObject.put("text",message);
										// The send time is in epoch milliseconds, stored as a
										// string.
										mjSONObject.put("pubTime",System.currentTimeMillis()+"");
										mjSONObject.put("audioUrl","");
										mjSONObject.put("roomId","10001");
										mjSONObject.put("imageUrl", "");
										mjSONObject.put("messageType","100");
										mjSONObject.put("userIcon","http://img.example/img4/face/day_130329/2013032915564650608.jpg");
										Log.v("tag","mjSONObject"+jSONObject.toString());
										jSONObject.put("gid","10001");
										jSONObject.put("data", mjSONObject);
										// This local str shadows the field and is only logged, so
										// the displayed history is not changed by sending.
										String str=mjSONObject.toString();
										Log.v("tag","str"+str);
									} catch (JSONException e) {
										e.printStackTrace();
									}
				        			// Example payload for the text "hi":
				        			// [{"gid":"10001","data":{"text":"hi","pubTime":"…","roomId":"10001","messageType":"100",…}}].
				        			jSONArray.put(jSONObject);
				        			Log.v("tag",jSONArray+"jSONArray");
				        			client.emit("pub",jSONArray);
								}else{
									Toast.makeText(ChatDemoActivity.this,"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\u03aa\ufffd\u0563\ufffd", Toast.LENGTH_LONG).show();
								}
							}
						});
		    			Log.v("tag","ex777");
		        	}
		        }
		    },new Handler());
	}
	public void getViewById(){
		message_edit=(EditText) findViewById(R.id.message_edit);
		ok_btn=(Button) findViewById(R.id.ok_btn);
		data_tv=(TextView) findViewById(R.id.data_tv);
	}
		@Override
		public void onEvent(String event, JSONArray argument,Acknowledge acknowledge) {
			Log.v("tag","onEvent");
			try {
				Log.v("tag",argument.toString());
				Log.v("tag","sdfdf"+argument.getString(0));
				JSONObject jsonObject=new JSONObject(argument.getString(0));
				String timestamp=jsonObject.getString("timestamp");
				JSONObject msgJsonObject=jsonObject.getJSONObject("msg");
				String text=msgJsonObject.getString("text");
				String pubTime=msgJsonObject.getString("pubTime");
				String audioUrl=msgJsonObject.getString("audioUrl");
				String roomId=msgJsonObject.getString("roomId");
				String imageUrl=msgJsonObject.getString("imageUrl");
				String messageType=msgJsonObject.getString("messageType");
			    String userIcon=msgJsonObject.getString("userIcon");
				// For example, timestamp "5" and text "hi" add "\ntimestamp=5 text=hi pubTime=…"
				// to the end of the history.
				str+="\ntimestamp="+timestamp+" text="+text+" pubTime="+pubTime+" audioUrl="+audioUrl+" roomId="+roomId+" imageUrl="+imageUrl+" messageType="+messageType+" userIcon="+userIcon;
				data_tv.setText(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onString(String string, Acknowledge acknowledge) {
			Log.v("tag","onString");
			Log.d("tag", string);
		}

		@Override
		public void onJSON(JSONObject json, Acknowledge acknowledge) {
			try {
				Log.v("tag","onJSON");
				// toString(2) pretty-prints with an indent of two spaces.
				Log.d("tag", "json:" + json.toString(2));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(String error) {
			Log.v("tag","onError");
			Log.d("tag", error);
		}
		@Override
		public void onDisconnect(Exception e) {
			Log.v("tag","onDisconnect");
		}

		@Override
		public void onClick(View v) {
			if(v==ok_btn){
				Log.v("tag","ok_btn");
				SocketIOClient.connect("http://192.168.1.143:30011",BaseTools.getCookie(getApplicationContext()),new ConnectCallback() {
			        @Override
			        public void onConnectCompleted(Exception ex, SocketIOClient client) {
			        	if(ex!=null){
			        		Log.v("tag", "ex"+ex);
			        	}
			        	else{
			        		client.setDisconnectCallback(ChatDemoActivity.this);
			    			client.setErrorCallback(ChatDemoActivity.this);
			    			client.setJSONCallback(ChatDemoActivity.this);
			    			client.setStringCallback(ChatDemoActivity.this);
			    			client.addListener("news",ChatDemoActivity.this);
			    			JSONArray jSONArray=new JSONArray();
			    			JSONObject jSONObject=new JSONObject();
			    			try {
								jSONObject.put("gid","10001");
							} catch (JSONException e) {
								e.printStackTrace();
							}
			    			jSONArray.put(jSONObject);
			    			Log.v("tag",jSONArray+"jSONArray");
			    			client.emit("sub",jSONArray);
			    			client.of("/chat", new ConnectCallback() {
			    			      @Override
			    			      public void onConnectCompleted(Exception ex, SocketIOClient client) {
			    			    	  Log.v("tag","ex666");
			    			        if (ex != null) {
			    			        	Log.v("tag","ex.printStackTrace()"+ex);
			    			          ex.printStackTrace();
			    			          return;
			    			        }
			    			        Log.v("tag","onConnectCompleted");
			    			        client.setDisconnectCallback(ChatDemoActivity.this);
			        		 		client.setErrorCallback(ChatDemoActivity.this);
			        		 		client.setJSONCallback(ChatDemoActivity.this);
			        		 		client.setStringCallback(ChatDemoActivity.this);
			        		 		client.addListener("a message",ChatDemoActivity.this);
			    			      }
			    			    });
			    			
			    			client.on("msg",ChatDemoActivity.this);
			    			String message=message_edit.getText().toString().trim();
							// Example: the text "hi" is sent as [{"gid":"10001","data":"hi"}].
							// Empty input shows the same toast as the listener above.
							if(!"".equals(message)&&message!=null){
								Log.v("tag",message+"message111");
								JSONArray jSONArray1=new JSONArray();
								JSONObject jSONObject1=new JSONObject();
								try {
									jSONObject1.put("gid","10001");
									jSONObject1.put("data", message);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								jSONArray1.put(jSONObject1);
								Log.v("tag",jSONArray1+"jSONArray");
			        		client.emit("pub",jSONArray1);
							}else{
								Toast.makeText(ChatDemoActivity.this,"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\u03aa\ufffd\u0563\ufffd", Toast.LENGTH_LONG).show();
							}
							Log.v("tag","ex777");
			        	}
			        }
			    },new Handler());
			}
		}
}
