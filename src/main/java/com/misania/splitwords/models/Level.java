/*
 * Mutable holder of one level's integer settings (idLevel, nbMot, nbSyll, nbcells, grid width and
 * height, allowedtime), each read and written through a plain getter and setter with no checks.
 */
package com.misania.splitwords.models;

public class Level {
	
	int idLevel;
	int nbMot;
	int nbSyll;
	int nbcells;
	int gridwidth;
	int gridheight;
	int allowedtime;
	
	/**
	 * Every field, idLevel included, stays 0 until its setter is called.
	 */
	public Level() {
		
	}
	
	/**
	 * Sets only idLevel; the other settings stay 0 until set.
	 */
	public Level(int idLevel) {
		this.idLevel=idLevel;
	}
	
	
	public int getIdLevel() {
		return idLevel;
	}
	
	public int getNbMot() {
		return nbMot;
	}
	
	public int getNbSyll() {
		return nbSyll;
	}

	public void setNbSyll(int nbSyll) {
		this.nbSyll = nbSyll;
	}

	public int getNbcells() {
		return nbcells;
	}

	public void setNbcells(int nbcells) {
		this.nbcells = nbcells;
	}

	public int getGridwidth() {
		return gridwidth;
	}

	public void setGridwidth(int gridwidth) {
		this.gridwidth = gridwidth;
	}

	public int getGridheight() {
		return gridheight;
	}

	public void setGridheight(int gridheight) {
		this.gridheight = gridheight;
	}
	
	public int getAllowedtime() {
		return allowedtime;
	}
	
	public void setAllowedtime(int allowedtime) {
		this.allowedtime = allowedtime;
	}	
	
	/**
	 * Overwrites the id given to the constructor with no check.
	 */
	public void setIdLevel(int idLevel) {
		this.idLevel = idLevel;
	}

	public void setNbMot(int nbMot) {
		this.nbMot = nbMot;
	}
	
	
	
	
	
}
