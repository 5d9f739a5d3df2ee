package com.garteren.navigation.segin;

import com.garteren.navigation.segin.SpeakerEngineManager.SpeakerEngineType;

public class Speaker implements Comparable<Speaker>{

	private Language language;
	private String lingwareFileName;
	private String speakerName;
	private String lingwarePath;
	private boolean isActive;
	private SpeakerEngineType type;
	
	
	public SpeakerEngineType getType() {
		return type;
	}
	public void setType(SpeakerEngineType type) {
		this.type = type;
	}
	/**
	 * @return the language
	 */
	public Language getLanguage() {
		return language;
	}
	/**
	 * @param language the language to set
	 */
	public void setLanguage(Language language) {
		this.language = language;
	}
	/**
	 * @return the lingwareFilename
	 */
	public String getLingwareFileName() {
		return lingwareFileName;
	}
	/**
	 * @param lingwareFilename the lingwareFilename to set
	 */
	public void setLingwareFilename(String lingwareFilename) {
		this.lingwareFileName = lingwareFilename;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return speakerName;
	}
	/**
	 * @param speakerName the name to set
	 */
	public void setSpeakerName(String speakerName) {
		this.speakerName = speakerName;
	}
	/**
	 * @return the lingwarePath
	 */
	public String getLingwarePath() {
		return lingwarePath;
	}
	/**
	 * @param lingwarePath the lingwarePath to set
	 */
	public void setLingwarePath(String lingwarePath) {
		this.lingwarePath = lingwarePath;
	}
	
	public Speaker(Language language, String lingwarePath, String lingwareFilename, String speakerName, SpeakerEngineType type) {
		this.language = language;
		this.lingwarePath = lingwarePath;
		this.lingwareFileName = lingwareFilename;
		this.speakerName = speakerName;
		this.type = type;
	}
	
	@Override
	public int compareTo(Speaker s) {
		return this.getName().compareTo(s.getName());
	}
	
	public boolean isActive() {
		return isActive;
	}
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
}
