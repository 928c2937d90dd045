/*
 * Plain holder for one category row; its package-private fields can also be set directly by other
 * classes of the models package.
 */
package com.misania.splitwords.models;

/**
 * A theme of a language's categories table: its code, used to pick the words, and its shown name.
 */
public class Categorie {

	int codeCat;
	String nomCat;

	public Categorie() {

	}

	public int getCodeCat() {
		return codeCat;
	}

	public void setCodeCat(int codeCat) {
		this.codeCat = codeCat;
	}

	public String getNomCat() {
		return nomCat;
	}

	public void setNomCat(String nomCat) {
		this.nomCat = nomCat;
	}
}
