/*
 * Describes one notice with its id, title, content, send time, sender name, photo and role, a read
 * value, attached files and a device-show value, and renders all of them as one string in
 * toString.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure, and adding or
 * removing fields changes it.
 */
public class NoticeItemData implements Serializable {
	/**
	 * The numeric fields are Integer, so an unset value stays null instead of 0.
	 */
	private Integer noticeid;
	private String title;
	private String content;
	private String sendtime;
	private String senderName;
	private String senderPhoto;
	private String senderRole;
	private Integer read;
	private List<NoticeFileData> files;
	private Integer deviceShow;

	public Integer getNoticeid() {
		return noticeid;
	}

	public void setNoticeid(Integer noticeid) {
		this.noticeid = noticeid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public List<NoticeFileData> getFiles() {
		return files;
	}

	public void setFiles(List<NoticeFileData> files) {
		this.files = files;
	}

	public String getSenderPhoto() {
		return senderPhoto;
	}

	public void setSenderPhoto(String senderPhoto) {
		this.senderPhoto = senderPhoto;
	}

	public Integer getRead() {
		return read;
	}

	public void setRead(Integer read) {
		this.read = read;
	}

	public String getSenderRole() {
		return senderRole;
	}

	public void setSenderRole(String senderRole) {
		this.senderRole = senderRole;
	}

	public Integer getDeviceShow() {
		return deviceShow;
	}

	public void setDeviceShow(Integer deviceShow) {
		this.deviceShow = deviceShow;
	}

	@Override
	public String toString() {
		// Builds a single line from every field: string fields are quoted, null values print as
		// null, and files prints through the list's own toString, which calls toString on each
		// element. For example, noticeid 7 with title "A" starts the output as
		// NoticeItemData{noticeid=7, title='A', and so on.
		return "NoticeItemData{" +
				"noticeid=" + noticeid +
				", title='" + title + '\'' +
				", content='" + content + '\'' +
				", sendtime='" + sendtime + '\'' +
				", senderName='" + senderName + '\'' +
				", senderPhoto='" + senderPhoto + '\'' +
				", senderRole='" + senderRole + '\'' +
				", read=" + read +
				", files=" + files +
				", deviceShow=" + deviceShow +
				'}';
	}
}
