/*
 * Groups a name with a list of SqlXmlSentence objects. The list reference is stored and returned
 * as given, so callers share it, and toString prints the name and the list's own text.
 */
package com.huawei.hwebgappstore.model.entity;

import java.util.List;

public class SqlXmlTable {
	private String name;
	private List<SqlXmlSentence> sentenceList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SqlXmlSentence> getSentenceList() {
		return sentenceList;
	}

	public void setSentenceList(List<SqlXmlSentence> sentenceList) {
		this.sentenceList = sentenceList;
	}

	@Override
	public String toString() {
		return "SqlXmlTable [name=" + name + ", sentenceList=" + sentenceList + "]";
	}
	
}
