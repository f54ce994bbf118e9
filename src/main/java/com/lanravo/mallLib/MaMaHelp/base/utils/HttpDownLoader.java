/*
 * Fetches a URL over HttpURLConnection, either as text or into a local file. downLoadText joins
 * every line with the line breaks dropped and returns whatever was read before any failure, which
 * may be an empty string. downLoadFile hands the body stream to MyFileUtils.inputSD. It returns 0
 * on success, and -1 on an IOException or when no file comes back.
 */
package com.lanravo.mallLib.MaMaHelp.base.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownLoader{
	
	/**
	 * Overwritten by each download call.
	 */
	private URL url = null;
	
	//取得网络文本 或一些xml之类的文件流
    public String downLoadText(String strUrl) {   
    	//得到的文件流
    	StringBuffer  fileStr = new StringBuffer();
    	BufferedReader in = null;
    	try{
	    	url = new URL(strUrl);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			String buffer = null;
			while((buffer = in.readLine())!=null){
				fileStr.append(buffer);
			}
    	}catch(Exception ex){
    		// Any failure, a malformed URL included, is only printed; the method still returns the
    		// partial text.
    		ex.printStackTrace();
    	}finally{
    		if(in!=null){
	    		try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    	}
		return fileStr.toString();
    }
    
    //取得网络文档 存到本地 传递一个存放网络路径的url和保存的路径path及文件名 返回是否成功的标志
    public int downLoadFile(String strUrl,String path,String fileName) {  
    	MyFileUtils fileUtils = new MyFileUtils(); 
    	//通过流得到的文件
        File file = null;
        InputStream  in = null;
        try {
			url = new URL(strUrl);
			//打开连接，使用get方式，默认
			HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
			//采用流去取文档，返回流 得到文件
			in = urlConnection.getInputStream();
			Log.v("tag", "strurl"+strUrl+"path"+path+"fileName"+fileName+"inputstream"+in);
			
			//保存文件
			file =fileUtils.inputSD(path, fileName, in);
			// A null result from inputSD is treated as a failed save, the same as an IOException.
			if(file==null){
				return -1;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}finally{
			// The stream is closed here on both the success and the failure paths, after inputSD
			// has finished with it.
			if(in!=null){
				 try {
					 in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
      
    }  
}
