package com.lanravo.MaMaHelp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record of four strings for taobao posting limits: coin, limit, binding flag and
 * message. writeToParcel and the private Parcel constructor handle them in the same fixed order,
 * and CREATOR lets Android rebuild instances.
 */
public class SendTopicLimitTaoBao implements Parcelable{

	public String  taobao_coin;
	public String  taobao_limit;
	public String  taobao_binding;//  是否绑定淘宝号  为1  的时候，提示发布淘宝晒单量不足，需要绑定淘宝号，为0时不加显示
	public String  taobao_msg;  //       提示（为空时不提示，不为空时前端要做强制提示评论信息框）
	
	 @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order taobao_coin, taobao_limit, taobao_binding, taobao_msg must match the Parcel
		// constructor; adding a field means changing both places.
		dest.writeString(taobao_coin);
		dest.writeString(taobao_limit);
		dest.writeString(taobao_binding);
		dest.writeString(taobao_msg);
	}
	
	
	public static final Parcelable.Creator<SendTopicLimitTaoBao> CREATOR = new Parcelable.Creator<SendTopicLimitTaoBao>() {  
        public SendTopicLimitTaoBao createFromParcel(Parcel in) {  
            return new SendTopicLimitTaoBao(in);  
        }  
  
        public SendTopicLimitTaoBao[] newArray(int size) {  
            return new SendTopicLimitTaoBao[size];  
        }  
    };
    
    public SendTopicLimitTaoBao() {
    }

    /**
     * Used only through CREATOR; reads the four strings in the order writeToParcel wrote them.
     */
    private SendTopicLimitTaoBao(Parcel in) {
    	taobao_coin = in.readString();
    	taobao_limit =in.readString();
    	taobao_binding =in.readString();
    	taobao_msg =in.readString();
    }
}
