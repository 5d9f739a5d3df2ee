package com.garteren.navigation.segin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public abstract class SpeakerEngineManager {

	public enum SpeakerEngineType {
		TTS_ANDROID(0, "tts_android"),
		TTS_NAVIGATOR(1, "tts_navigator"),
		WAV(2, "wav");
		
		private int id;		
		private String label;
		private static Map<Integer, SpeakerEngineType> idToSpeakerEngineTypeMapping;

		private SpeakerEngineType(int id, String label) {
			this.id = id;
			this.label = label;
		}

		public int getId() {
			return id;
		}

		public static SpeakerEngineType getStatus(int i) {
			if (idToSpeakerEngineTypeMapping == null) {
				initMapping();
			}
			return idToSpeakerEngineTypeMapping.get(i);
		}

		private static void initMapping() {
			idToSpeakerEngineTypeMapping = new HashMap<Integer, SpeakerEngineType>();
			for (SpeakerEngineType s : values()) {
				idToSpeakerEngineTypeMapping.put(s.id, s);
			}
		}
	}

	/** list for searching paths for speaker files - one for each searchdirectory **/
	protected List<File> searchDirectories = new ArrayList<File>();
	
	/** list of speakers for the active speaker directories **/
	protected ArrayList<Speaker> speakerList = new ArrayList<Speaker>();
	
	/** the type of the active speaker engine **/
	protected SpeakerEngineType speakerEngineType;
	
	protected SpeakerEngine speakerEngine;
	
	public SpeakerEngineManager() {
		Context context = Application.getContext();
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		int engineType = sharedPreferences.getInt(
				"system_speaker_engine", 0);
		speakerEngineType = SpeakerEngineType.getStatus(engineType);
	}
	
	public abstract void initEngine(Context context);

	/**
	 * Returns the currently activated SpeakerEngine
	 * @return
	 */
	public SpeakerEngine getEngine() {
		return speakerEngine;
	}
	
	public SpeakerEngineType getEngineType() {
		return speakerEngineType;
	}
	
	public void shutDownEngine() {
		if (speakerEngine != null) {
			speakerEngine.shutdown();
			speakerEngine = null;
		}
	}

	/**
	 * Returns lingware root dir.
	 * @param speakerEngine 
	 * @return lingwareDir
	 */
	static File getLingwareDir(SpeakerEngineType speakerEngine) {
		
		String dirAsString;
		if(speakerEngine == SpeakerEngineType.TTS_ANDROID ||
			speakerEngine == SpeakerEngineType.TTS_NAVIGATOR) {
			dirAsString = "svox";
		} else {
			dirAsString = "ogg";
		}
		return new File(Kernel.getInstance().getSdCardPath(), dirAsString);
	}



	/**
	 * Search for speakers in a directory.
	 * 
	 * 
	 * @param lingwareRootDir
	 * @return
	 */
	public ArrayList<Speaker> searchForSpeakers(File lingwareRootDir) {
		ArrayList<Speaker> speakers = new ArrayList<Speaker>();
		FilenameFilter fileFilter = new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				File temp = new File(dir + "/" + filename);
				return filename.matches("[a-z]{2}[-][A-Z]{2}_.{4}_.*")
						&& temp.isDirectory();
			}
		};
		String[] directoryNamesInLingwareRootDir = lingwareRootDir.list(fileFilter);
		if (directoryNamesInLingwareRootDir != null) {
			for (String directoryName : directoryNamesInLingwareRootDir) {
				Speaker speaker = getSpeakerFromDir(lingwareRootDir, directoryName);
				if (speaker != null) {
					speakers.add(speaker);
				}
			}
		}
		return speakers;
	}

	/**
	 * Returns all Speakers for a specific iso code
	 * 
	 * @param isoCode the iso code
	 * @return list of speakers alphabetically sorted by name
	 */
	public TreeSet<Speaker> getSpeakersForIsoCode(String isoCode) {
		TreeSet<Speaker> speakers = new TreeSet<Speaker>();
		for (Speaker speaker : speakerList) {
			if(speaker.getLanguage().getIsoCode().equals(isoCode)){
				speakers.add(speaker);
			}
		}
		return speakers;
	}

	
	/**
	 * Reads the speaker described by the speaker.uni file in a speaker directory.
	 * 
	 * @param baseDir
	 * @param dirname
	 * @return the speaker, or null if the directory has no speaker.uni file
	 */
	protected Speaker getSpeakerFromDir(File baseDir, String dirname) {
		Speaker speaker = null;	
		FilenameFilter fileFilter = new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				return filename.equals("speaker.uni");
			}
		};
		File dir = new File(baseDir.getAbsolutePath() + "/" + dirname);
		String[] filenamesInSpeakerDir = dir.list(fileFilter);
		String isoCode = getIsoCodeFromPath(dirname);
		if (filenamesInSpeakerDir != null && filenamesInSpeakerDir.length > 0) {
			String languageName = readFromUni(dir, filenamesInSpeakerDir[0], "Language");
			String speakerName = readFromUni(dir, filenamesInSpeakerDir[0], "SpeakerName");
			String lingwareFileName = readFromUni(dir, filenamesInSpeakerDir[0], "Lib1");
			String lingwaredirectory = dir.getAbsolutePath();
			Language language = new Language(isoCode, languageName);
			String speakerTypeAsString = readFromUni(dir, filenamesInSpeakerDir[0], "SpeakerType");
			
			int speakerTypeId = 0;
			try {
				speakerTypeId = Integer.parseInt(speakerTypeAsString);
			}
			catch(Exception e) {}
			
			speaker = new Speaker(language, lingwaredirectory, lingwareFileName, speakerName, SpeakerEngineType.getStatus(speakerTypeId));
		}
		return speaker;
	}
	
	/**
	 * Extracts the ISO code from the language directory name.
	 * 
	 * @param fullPath
	 * @return
	 */
	protected String getIsoCodeFromPath(String fullPath){
		
		String isoCodePathWithoutPath = null;
		String[] pathTokens = fullPath.split("_");
		if(pathTokens != null && pathTokens.length == 3){
			isoCodePathWithoutPath = pathTokens[0];
		}
		if(isoCodePathWithoutPath != null && isoCodePathWithoutPath.length() != 5){
			isoCodePathWithoutPath = null;
		}
		return isoCodePathWithoutPath;
		
	}
	
	private String readFromUni(File dir, String filename, String key) {
		String retVal = "";
		try {
			FileInputStream fs = new FileInputStream(dir.getAbsolutePath()
					+ "/" + filename);
			BufferedReader br = new BufferedReader(new InputStreamReader(fs,
					"UTF-16"));
			String zeile = "";
			while ((zeile = br.readLine()) != null) {
				if (zeile.startsWith(key)) {
					int pos = zeile.indexOf("=");
					if (pos > -1) {
						retVal = zeile.substring(pos + 1);
						break;
					}
				}
			}
			br.close();
		} catch (FileNotFoundException e) {

			e.printStackTrace();
			return null;
		} catch (IOException e) {

			e.printStackTrace();
			return null;
		}
		return retVal;
	}
	
	/**
	 * Extracts the language code from an ISO code
	 * 
	 * @return Language code, or null if the ISO code is invalid
	 */
	protected String getLanguageFromIsoCode(String isoCode) {
		if(isoCode != null && isoCode.matches("[a-z]{2}[-][A-Z]{2}")) {
			return isoCode.substring(0, 2);
		}
		return null;
	}
	
	public Speaker getSpeaker(String isoCode, String speakerName) {
		TreeSet<Speaker> speakers = getSpeakersForIsoCode(isoCode);
		Iterator<Speaker> it = speakers.iterator();
		while(it.hasNext()) {
			Speaker speaker = it.next();
			if(speaker.getName().equals(speakerName)) {
				return speaker;
			}
		}
		return null;
	}

	
	/**
	 * Returns true if there is at least one speaker available
	 * @return true if there is at least one speaker available
	 */
	public boolean hasSpeakers() {
		return speakerList.size() > 0;
	}
	
	/**
	 * Returns the complete ArrayList of speakers found in searchdirectories.
	 * @return a speakerlist
	 */
	public ArrayList<Speaker> getAllSpeakers() {
		return speakerList;
	}
	
	/**
	 * Sets the speakerlist to speakerArrayList
	 * @param speakerArrayList
	 */
	public void setSpeakers(ArrayList<Speaker> speakerArrayList) {
		this.speakerList = speakerArrayList;
	}
	
	public void clearSpeakerSearchDirectories() {
		searchDirectories.clear();
	}
	
	public void addSpeakerSearchDirectories(File speakerPath) {
		searchDirectories.add(speakerPath);
	}
	
	public void removeSpeakerSearchDirectories(File speakerPath) {
		searchDirectories.remove(speakerPath);
	}
}
