/*
 * A mutable holder of a share request's caption, description, link and picture URL, plus an int
 * callback. Nothing is validated, so unset strings stay null.
 */
package com.peltetra.framework.controller.info;

/**
 * 分享内容：标题、描述、链接、图片，以及回传给游戏的 callbackHandler。
 */
public class ShareInfo {
	/**
	 * An int handle, 0 until set; this class doesn't interpret it.
	 */
	private int callback;
	private String caption;
	private String description;
	private String link;
	private String pictureUrl;

	public int getCallback() {
		return callback;
	}
	public void setCallback(int callback) {
		this.callback = callback;
	}
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
}
