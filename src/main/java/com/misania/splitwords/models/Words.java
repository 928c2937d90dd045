/*
 * Plain holder for one word row, keeping the whole slash-separated string as a single value.
 */
package com.misania.splitwords.models;

/**
 * A word of the words table, its syllables separated by "/" ("ba/na/na").
 */
public class Words {

	String word;

	public Words() {

	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
