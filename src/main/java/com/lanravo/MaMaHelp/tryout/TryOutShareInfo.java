/*
 * Serializable holder for a share response: ret, msg and timestamp, plus a Data object with the
 * title, image, link and description to share. Both classes have toString methods that print every
 * field.
 */
package com.lanravo.MaMaHelp.tryout;

import java.io.Serializable;

public class TryOutShareInfo implements Serializable {
	public String ret;
	public String msg;
	public long timestamp;
	public Data data;
	
	@Override
	public String toString() {
		return "ShareInfo [ret=" + ret + ", msg=" + msg + ", timestamp=" + timestamp + ", data=" + data + "]";
	}



	public class Data implements Serializable {
		public String title;
		public String image;
		public String link;
		public String desc;

		@Override
		public String toString() {
			return "Data [title=" + title + ", image=" + image + ", link=" + link + ", desc=" + desc + "]";
		}
	}

	
}
