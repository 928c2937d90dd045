/*
 * Plain bean with no checks or logic: each setter stores its argument exactly as given. The fields
 * are package-private, so other classes of the models package can reach them without the
 * accessors.
 */
package com.misania.splitwords.models;

/**
 * The player's profile; VG fills it from and saves it to the profile preferences. Every field
 * stays null or 0 until its setter runs.
 */
public class Profile {

	String pseudo;
	int userid;
	/**
	 * paysid and pays are separate fields, and nothing here keeps them in step.
	 */
	int paysid;
	String email;
	String pays;
	String dateNaiss;
	int sexe;

	public Profile() {

	}

	public String getPseudo() {
		return pseudo;
	}

	public void setPseudo(String pseudo) {
		this.pseudo = pseudo;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getPaysid() {
		return paysid;
	}

	public void setPaysid(int paysid) {
		this.paysid = paysid;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPays() {
		return pays;
	}

	public void setPays(String pays) {
		this.pays = pays;
	}

	public String getDateNaiss() {
		return dateNaiss;
	}

	public void setDateNaiss(String dateNaiss) {
		this.dateNaiss = dateNaiss;
	}

	public int getSexe() {
		return sexe;
	}

	public void setSexe(int sexe) {
		this.sexe = sexe;
	}
}
