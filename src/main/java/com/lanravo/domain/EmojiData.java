package com.lanravo.domain;

import java.util.ArrayList;

public class EmojiData {
	public int is_update;
	public int face_version;
	public ArrayList<EmojiList> face_data;
	/**
	 * Inner classes: creating an EmojiList or EmojiBean needs an EmojiData instance.
	 */
	public class EmojiList{
		public String title;
		public String key;
		public int show_num;
		public int face_count;
		public ArrayList<EmojiBean> list;
	}
	public class EmojiBean{
		public String hash;
		public String url;
		public String png;
		public String chs;
	}
	/** A face of the older list form; EmojiView only names it as a list's type. */
	public class FaceData{
	}

}
