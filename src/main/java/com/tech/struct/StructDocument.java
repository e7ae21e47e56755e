package com.tech.struct;

import org.w3c.dom.Document;

/** An XML reply; label is its last (command) label. */
public class StructDocument {
	private Document document;
	private String label;

	public Document getDocument() { return document; }
	public void setDocument(Document document) { this.document = document; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
}
