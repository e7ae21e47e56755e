/*
 * Carries a title, two content strings and an integer type; each field stays null or zero until
 * its setter runs, and type can be set but has no getter.
 */
package com.tech.struct;

public class StructXmlParam {
	private String title;
	private String content;
	private String content2;
	private int type;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getContent2() { return content2; }
	public void setContent2(String content2) { this.content2 = content2; }
	public void setType(int type) { this.type = type; }
}
