/*
 * Serializable push settings: the target URL, which stays null until set, a definition defaulting
 * to "HD", and switches for filter, face beauty, video and audio.
 */
package com.telvorix.educationinformation.live.liveStreaming;

import java.io.Serializable;

public class PublishParam implements Serializable
{
	/**
	 * 推流地址
	 */
	public String pushUrl = null;
	/**
	 * 清晰度
	 */
	public String definition = "HD";
	/**
	 * 滤镜
	 */
	public boolean useFilter = true;
	/**
	 * 美颜
	 */
	public boolean faceBeauty = false;
	/**
	 * 推送视频
	 */
	public boolean openVideo = true;
	/**
	 * 推送音频
	 */
	public boolean openAudio = true;
}
