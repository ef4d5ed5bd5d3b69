/*
 * Declares the contract a stream publisher implements: lifecycle callbacks, toggles for flash,
 * filter, face beauty, mute, video and audio, creation of a preview View, video size changes, and
 * receiving a PublishParam. The abstract holder keeps one package-private listener reference for
 * subclasses in this package.
 */
package com.telvorix.educationinformation.live.liveStreaming;

import android.view.View;

public class PublishEvents
{
	
	public static abstract class PublishListenerHolder
	{
		PublishListener listener;
	}
	public static interface PublishListener
	{
		public void onStart();
		public void onPause();
		public void onResume();
		public void onStop();
		public void onRelease();
		public void onDestroy();
		
		/**
		 * 点击关闭闪光灯
		 */
		public void setFlashEnabled(boolean enable);
		/**
		 * 点击关闭滤镜
		 */
		public void setFilterEnabled(boolean isBeauty);
		/**
		 * 点击关闭美颜
		 */
		public void setFaceBeauty(boolean isFace);
		/**
		 * 点击开启静音
		 */
		public void setMuted(boolean isOnMute);
		
		/**
		 * 点击打开视频
		 */
		public void setVideoEnabled(boolean enabled);
		/**
		 * 点击打开音频
		 */
		public void setAudioEnabled(boolean enabled);
		
		/**
		 * 创建预览画面
		 */
		public View createPreview(boolean isVisible);
		
		/**
		 * 尺寸改变时调用
		 */
		public void onVideoSizeChanged(boolean bPortrait, int quality, int fps);
		
		/**
		 * 发布参数，推流地址啊、清晰度
		 */
		public void setPublishParam(PublishParam param);
	}
}
