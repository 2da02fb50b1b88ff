/*
 * Holds the title, detail and note for one list row; RowView reads the title and the detail.
 */
package com.quasafen.dongha.adapter;

public class ListItem{
	private String title;
	private String note;
	private String detail;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public void setNote(String note) {
		this.note = note;
	}
}
