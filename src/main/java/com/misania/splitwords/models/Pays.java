/*
 * Plain holder for one country row, filled through its setters or directly by the models package.
 */
package com.misania.splitwords.models;

/**
 * A country of the pays table: its name in one language and its ISO 3166 numeric code.
 */
public class Pays {

	String pays;
	int idpays;

	public Pays() {

	}

	public String getPays() {
		return pays;
	}

	public void setPays(String pays) {
		this.pays = pays;
	}

	public int getIdpays() {
		return idpays;
	}

	public void setIdpays(int idpays) {
		this.idpays = idpays;
	}
}
