/*
 * Plain record of one high-score entry, fields only, no methods.
 */
package com.misania.splitwords.models;

public class HighScore {	
	String nickname;
	int gender;
	int country;
	int rank;
	int score;
	String date;
	int age;
}
