/*
 * Runs a record, review and confirm flow in a full-screen popup around an AudioPlayer. recordState
 * drives every button: 0 is idle, 1 recording, 2 finished and 3 playing back, and
 * refreshStartButton keeps the start image's drawable in step with it. The start image starts
 * recording, stops it, or plays and stops the recorded file. The AudioPlayer callbacks advance the
 * state and store the file path and its length. The redo label deletes the file and returns to
 * idle, and the finish label passes seconds and path to the RecordResultListener.
 */
package com.telvorix.educationinformation.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.FileUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.io.File;

/**
 * 录音弹窗
 */
public class RecordPopup extends PopupWindow implements View.OnClickListener{

	/**
	 * 0:初始状态;
	 * 1:录音中;
	 * 2:录音结束;
	 * 3:试听中;
	 */
	private int recordState = 0;
	private Context context;
	private TextView statusText, timeText,remakeText,overText;
	private ImageView startImage;
	
	/**
	 * The finish branch calls this directly, so it must be set through setRecordListener before
	 * the popup is used.
	 */
	RecordResultListener recordListener;
	private String filePath;
	/**
	 * Taken from the recorder's total time when a recording completes with a positive length.
	 */
	private int recordedSeconds = 0;
	
	public interface RecordResultListener{
		void onRecordFinished(int second,String path);
	}
	
	private AudioPlayer recorder;
	
	public RecordPopup(Context ctx) {
		super(ctx);
		this.context = ctx;
		
		View contentView = View.inflate(ctx, R.layout.record_popwindow, null);
		
		statusText = (TextView) contentView.findViewById(R.id.record_window_text);
		timeText = (TextView) contentView.findViewById(R.id.record_time_text);
		remakeText = (TextView) contentView.findViewById(R.id.record_remake_text);
		startImage = (ImageView) contentView.findViewById(R.id.record_start_text);
		overText = (TextView) contentView.findViewById(R.id.record_over_text);
		
		setContentView(contentView);
		setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		setHeight(LinearLayout.LayoutParams.FILL_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom_pop);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		setBackgroundDrawable(dw);
		
		bindClicks();
		
		/*** 录音 **/
		recorder = AudioPlayer.getInstance(ctx);
	}
	
	public void bindClicks(){
		statusText.setOnClickListener(this);
		remakeText.setOnClickListener(this);
		startImage.setOnClickListener(this);
		overText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_window_text:
			// Closing stops a recording in progress, then throws the recording away by deleting its
			// file.
			if(recordState==1 && recorder!=null){
				recorder.stopRecord();
			}
			if(!StringUtil.isEmpty(filePath)){//删除已录的音频
				FileUtils.deleteFileQuietly(filePath);
			}
			
			if(recorder!=null && recorder.isPlaying()){
				recorder.stopPlay();
			}
			
			dismiss();
			break;
		case R.id.record_remake_text:
			// Redo works only after a recording has finished; it deletes the file and clears state
			// and path, so the next start records from scratch.
			if(recordState==2){//重录
				if(!StringUtil.isEmpty(filePath)){//删除已录的音频
					FileUtils.deleteFileQuietly(filePath);
				}
				recordState = 0;
				filePath = "";
				timeText.setText("点击录音");
				refreshStartButton();
				
			}else if(recordState==0){
				CommonUtils.showShortToast(context,"您尚未开始录音");
			}else if(recordState==1){
				CommonUtils.showShortToast(context,"您正在录音中...");
			}else if(recordState==3){
				CommonUtils.showShortToast(context,"您正在播放中...");
			}
			break;
		case R.id.record_start_text:
			handleRecordAction();
			break;
		case R.id.record_over_text:
			// Finishing is refused while recording or playing; from state 0 or 2 it reports
			// recordedSeconds and filePath as they stand.
			if(recordState==1){
				CommonUtils.showShortToast(context,"您正在录音中，请先结束录音。");
				break;
			}
			if(recordState==3){
				CommonUtils.showShortToast(context,"您正在播放中，请先结束播放。");
				break;
			}
			
			recordListener.onRecordFinished(recordedSeconds,filePath);
			if(recorder!=null && recorder.isPlaying()){
				recorder.stopPlay();
			}
			dismiss();
			break;
		}
	}
	
	private void handleRecordAction(){
		switch (recordState) {
		case 0://打开录音
			
			recorder.setRecordListener(new AudioPlayer.RecordListener() {
				
				@Override
				public void onRecordComplete(long totalTime, String totalTimeStr, String fileLocalPath) {
					// A total time of zero means nothing usable was captured, so the state returns
					// to idle instead of offering playback.
					if(totalTime>0){
						filePath = fileLocalPath;
						recordedSeconds = (int) totalTime;
						recordState = 2;
						refreshStartButton();
					}else{
						recordState = 0;
						refreshStartButton();
					}
				}
				
				@Override
				public void onVolumeChanged(int volume) {
				}

				@Override
				public void onRecordProgress(long currentTime, String currentTimeStr) {
					// Progress is shown against a 120-second cap, and reaching the cap stops the
					// recorder.
					timeText.setText(currentTime+"s/120s");
					if(currentTime>=120){
						if(recorder!=null){
							recorder.stopRecord();
						}
					}
				}

				@Override
				public void onRecordStateChanged(boolean isStart) {
				}
			});
			
			File dirFile = new File(AppConfig.recordDir);
			// The record directory is created on demand before recording starts.
			if(!dirFile.exists())dirFile.mkdirs();
			recorder.startRecord(AppConfig.recordDir);
			
			// The state moves to recording right after startRecord; the move to 2, or back to 0,
			// happens only in onRecordComplete.
			recordState = 1;
			refreshStartButton();
			break;
			
		case 1://关闭录音
			// Stopping leaves recordState unchanged here; onRecordComplete is what moves it on.
			if(recorder!=null){
				recorder.stopRecord();
			}
			break;

		case 2:
			
			// If playback is still running in state 2, a tap only stops it.
			if(recorder.isPlaying()){
				recorder.stopPlay();
				break;
			}
			
			// Playback is stopped before the new play listener is attached; state 3 is entered
			// only when onPlayStart fires, and onPlayComplete returns it to 2.
			recorder.stopPlay();
			recorder.setPlayListener(new AudioPlayer.AudioPlayerListener() {
				
				@Override
				public void onPlayStart(long currentTime, String currentTimeStr) {
					recordState = 3;
					refreshStartButton();
				}

				@Override
				public void onPlayProgress(long currentTime, String currentTimeStr) {
					
				}

				@Override
				public void onPlayComplete() {
					recordState = 2;
					refreshStartButton();
				}
			});
			
			recorder.startPlay(filePath);
			
			break;
			
		case 3:
			if(recorder.isPlaying()){
				recorder.stopPlay();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Only state 0 resets the time label; the other states only swap the start image's background.
	 */
	private void refreshStartButton(){
		
		switch (recordState) {
		case 0:
			timeText.setText("点击录音");
			startImage.setBackgroundResource(R.drawable.phonetics_getstarted_btn);
			break;
		case 1:
			startImage.setBackgroundResource(R.drawable.phonetics_stop_btn);
			break;

		case 2:
			startImage.setBackgroundResource(R.drawable.phonetics_play_btn);
			break;
			
		case 3:
			startImage.setBackgroundResource(R.drawable.phonetics_soundrecording_btn);
			break;

		default:
			break;
		}
	}
	
	public void setRecordListener(RecordResultListener listener){
		this.recordListener = listener;
	}
}
