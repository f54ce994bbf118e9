/*
 * Bundles a video's info with its countdown string, ad list, neighbour IDs and ad count for the
 * player.
 */
package com.lanravo.base.jsons;

import java.util.List;

public class VideoPlayerMode {
	public VideoInfo info;
	public String countDown;//": "15",//【在原有的格式上多加了countDown这个字段】，段落之间切换的时候countDown = 5, 然后倒计时10，5，。。。 countDown是显示倒计时的时候，倒计时显示的数组，最初的，有一个倒计时提醒，该字段为15
	public List<AdvertisementInfo> ad;
	public VideoOther near;
	public String adCount;
}
